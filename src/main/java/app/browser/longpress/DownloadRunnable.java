/*
 * Click listener for the system page view's long-press list. It takes the hit result's extra as
 * the address and passes it, with the chosen index, to MenuItemClickListener.choose, so both page
 * engines share one set of actions.
 */
package app.browser.longpress;

import android.content.DialogInterface;
import android.webkit.WebView;

import app.browser2.BrowserActivity;

/**
 * The system page's long-press list; the choices are MenuItemClickListener's.
 */
public final class DownloadRunnable implements DialogInterface.OnClickListener {
    public final WebLinkLongClickListener owner;
    public final WebView.HitTestResult result;

    public DownloadRunnable(WebLinkLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner.activity must be a BrowserActivity; the dialog is dismissed only after the chosen
        // action has run.
        MenuItemClickListener.choose((BrowserActivity) owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }
}
