package runner;

import android.app.Activity;

import app.browser.longpress.BrowserUtils;
import app.browser2.BrowserActivity;

/**
 * Runs on the main thread after a download address passed its header check: mode 3 shows the
 * download bar for it.
 */
public final class HeaderRunnable implements Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;
    public final int mode;

    public HeaderRunnable(BrowserActivity browser, Activity activity, String url, int mode) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 3) {
            BrowserUtils.bindBrowserButtons(activity, url);
        }
    }
}
