/*
 * Dialog button listener that always dismisses the dialog. When built with cancelable false, it
 * also finishes every activity in the host activity's task affinity.
 */
package app.browser.longpress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * The notice's other button: closes the notice, or leaves the app when it may not be cancelled.
 */
public final class CancelableListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public CancelableListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cancelable) {
            return;
        }
        Context context = ((Dialog) dialog).getContext();
        // A dialog's context can be a wrapper, such as a themed context, so base contexts are
        // unwrapped until an Activity or a plain context is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found, the dialog is only dismissed.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}
