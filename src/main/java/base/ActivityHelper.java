package base;

import android.app.Activity;
import android.content.Intent;

// Hands a decoded text back as the screen's result and closes the screen.
public final class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void deliver(String text) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
        activity.finish();
    }
}
