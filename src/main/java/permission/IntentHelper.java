package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Runtime permissions: the check, and the request the screens answer under request code 1.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
