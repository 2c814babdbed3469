package app.webview;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;

import app.browser2.BrowserActivity;
import app.pelretro.DecodeWebView;

/**
 * The browser screen's clicks, by mode.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        final boolean x5 = activity.currentView instanceof DecodeWebView;
        switch (mode) {
            case 0: // web layout: hide the landing overlay
                activity.popupContainer.setVisibility(View.GONE);
                break;
            case 1: // download bar: close
                activity.bottomBar.setVisibility(View.GONE);
                break;
            case 2: // download bar: the system's downloads list
                try {
                    activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                } catch (Exception ignored) {
                }
                break;
            case 3: // menu: reload the page
                activity.popupWindow.dismiss();
                if (x5) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                break;
            case 4: // back
                if (x5) {
                    activity.x5WebView.goBack();
                } else {
                    activity.systemWebView.goBack();
                }
                activity.updateNavButtons();
                break;
            case 5: // forward
                if (x5) {
                    activity.x5WebView.goForward();
                } else {
                    activity.systemWebView.goForward();
                }
                activity.updateNavButtons();
                break;
            case 6: // menu: open the page in another app
                activity.popupWindow.dismiss();
                BrowserActivity.openUrlExternally(activity, x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl());
                break;
            case 7: // go: load the address field's text
                activity.loadUrl(activity.urlEditText.getText().toString());
                break;
            case 8: // menu button
                activity.popupWindow.showAsDropDown(activity.menuButton);
                break;
            case 11: // web layout: retry
                activity.errorContainer.setVisibility(View.GONE);
                activity.webView.reload();
                break;
            case 12: // web layout: close the error
                activity.errorContainer.setVisibility(View.GONE);
                break;
            case 13: // web layout: back
                activity.webView.goBack();
                break;
            case 14: // web layout: forward
                activity.webView.goForward();
                break;
            default: // 9 home, 10 the logo
                activity.loadHomeUrl();
                break;
        }
    }
}
