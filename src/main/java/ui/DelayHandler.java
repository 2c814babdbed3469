/*
 * Runs on the main looper and, depending on the message's what, either hides the loading layout or
 * builds the page view and loads the home page. For case 1 it picks one of two WebView kinds from
 * PrefsHolder.useX5, wires each with its own client, chrome client and long-press listener,
 * records it in activity fields, and adds it full size to the page container.
 */
package ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.browser.BrowserChromeClient;
import app.browser.FullscreenChromeClient;
import app.browser.WebViewHelper;
import app.browser.longpress.BrowserUtils;
import app.browser.longpress.WebImageLongClickListener;
import app.browser.longpress.WebLinkLongClickListener;
import app.browser2.BrowserActivity;
import app.shell.R;
import app.webview.BrowserViewClient;
import app.webview.BrowserWebViewClient;
import app.webview.DownloadStarter;
import app.webview2.SwipeWebView;
import app.webview2.SystemWebView;
import config.PrefsHolder;

/**
 * The browser screen's delayed steps: 1 sets up the page view and loads the home page, 0 hides
 * the loading layout.
 */
public final class DelayHandler extends Handler {
    public final BrowserActivity activity;

    public DelayHandler(BrowserActivity activity) {
        // Bound to the main looper, so these view changes run on the UI thread wherever the
        // message is sent from.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 0 or 1 falls through and is ignored.
        switch (msg.what) {
            case 0:
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            case 1:
                activity.initProgressBar();
                // Only one of x5WebView and systemWebView is set on a run, and currentView always
                // names the view that is actually added.
                if (PrefsHolder.useX5) {
                    SwipeWebView view = new SwipeWebView(activity, null);
                    view.getSettings().setJavaScriptEnabled(true);
                    // onPageFinished reads the status-bar colour from the drawing cache.
                    view.setDrawingCacheEnabled(true);
                    view.setWebViewClient(new BrowserViewClient(0, activity));
                    view.setWebChromeClient(new BrowserChromeClient(new WebViewHelper(activity, view)));
                    view.setOnLongClickListener(new WebImageLongClickListener(activity, view));
                    activity.x5WebView = view;
                    activity.currentView = view;
                } else {
                    SystemWebView view = new SystemWebView(activity, null);
                    view.getSettings().setJavaScriptEnabled(true);
                    view.setWebViewClient(new BrowserWebViewClient(0, activity));
                    view.setWebChromeClient(new FullscreenChromeClient(new WebViewHelper(activity, view)));
                    // Only this branch sets a download listener on the view.
                    view.setDownloadListener(new DownloadStarter(activity));
                    view.setOnLongClickListener(new WebLinkLongClickListener(activity, view));
                    activity.systemWebView = view;
                    activity.currentView = view;
                }
                ((ViewGroup) activity.findViewById(R.id.page_container)).addView(activity.currentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Stores the display width in pixels in a static field, for example 1080 on a
                // 1080x2400 screen.
                BrowserUtils.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                // With the web layout, its countdown or skip loads the home page.
                if (!PrefsHolder.useWebLayout) {
                    activity.loadHomeUrl();
                }
                break;
        }
    }
}
