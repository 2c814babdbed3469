/*
 * Dialog button listener that loads the stored address in the browser screen's page view,
 * whichever button index it is attached to.
 */
package app.browser.longpress;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;

/**
 * The notice's OK: loads its address in the page view.
 */
public final class NoticeUrlListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;

    public NoticeUrlListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadUrl(url);
    }
}
