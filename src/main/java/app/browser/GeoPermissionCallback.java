/*
 * Dialog button listener: on any click it passes the stored browser screen, title and url to
 * PrefsHolder.openLink, without checking which button was pressed.
 */
package app.browser;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;
import config.PrefsHolder;

/**
 * The expiry alert's button.
 */
public final class GeoPermissionCallback implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String title;
    public final String url;

    public GeoPermissionCallback(BrowserActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefsHolder.openLink(activity, title, url);
    }
}
