/*
 * Turns a long-press list choice into an action on the browser screen. onClick reads the X5 hit
 * result's extra as the address, passes it to choose, and then closes the dialog; DownloadRunnable
 * calls choose the same way. In choose, index 0 saves a data: address through DownloadTask or
 * hands an address starting with http to BrowserUtils.bindBrowserButtons. Index 1 loads the
 * address, index 2 copies it, and any other index does nothing.
 */
package app.browser.longpress;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.browser.DownloadTask;
import app.browser2.BrowserActivity;

/**
 * The X5 page's long-press list: 0 saves the image, 1 opens it, 2 copies its address, 3 closes.
 */
public final class MenuItemClickListener implements DialogInterface.OnClickListener {
    public final WebImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public MenuItemClickListener(WebImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose((BrowserActivity) owner.activity, result.getExtra(), which);
        dialog.dismiss();
    }

    public static void choose(BrowserActivity activity, String url, int which) {
        switch (which) {
            case 0:
                // url must not be null. For saving, an address that starts with neither data: nor
                // http is ignored.
                if (url.startsWith("data:")) {
                    // run() is called directly, so the save happens on the thread that handled the
                    // click.
                    new DownloadTask(activity, "", url, 0).run();
                } else if (url.startsWith("http")) {
                    BrowserUtils.bindBrowserButtons(activity, url);
                }
                break;
            case 1:
                activity.loadUrl(url);
                break;
            // The address serves as both the clip's label and its text.
            case 2:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(url, url));
                break;
            default:
                break;
        }
    }
}
