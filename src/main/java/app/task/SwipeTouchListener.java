package app.task;

import android.view.MotionEvent;
import android.view.View;

import app.browser2.BrowserActivity;
import app.webview.ActionClickListener;

/**
 * A horizontal swipe over a fifth of the screen goes back (to the right) or forward (to the
 * left). Never consumes the event.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int mode;
    public final BrowserActivity activity;
    public float downX;

    public SwipeTouchListener(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getRawX() - downX;
            if (Math.abs(distance) > activity.getResources().getDisplayMetrics().widthPixels / 5f) {
                new ActionClickListener(activity, distance > 0 ? 4 : 5).onClick(v);
            }
        }
        return false;
    }
}
