package app.webview;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;

/**
 * The upload source list closed with no source chosen: the pending upload is cancelled.
 */
public final class CancelDismissListener implements DialogInterface.OnDismissListener {
    public final BrowserActivity activity;

    public CancelDismissListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.cancelFileChooser();
    }
}
