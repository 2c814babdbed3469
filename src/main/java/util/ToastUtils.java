/*
 * Shows a short toast straight away when called on the main thread; from any other thread it posts
 * the same call to the main looper.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message from any thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // The posted Runnable calls show again rather than Toast directly; on the main looper
            // it then takes the first branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, message);
                }
            });
        }
    }
}
