/*
 * Checks that an address answers over HTTP. When it doesn't, a toast is shown on the UI thread
 * and, if flag is true, the browser screen is finished. run blocks on network I/O, so it has to
 * run off the UI thread.
 */
package app.browser.longpress;

import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.browser2.BrowserActivity;
import app.shell.R;

/**
 * The start-up check: the address must answer; when it does not, the user is told and, with
 * flag, the screen closes.
 */
public final class UrlCheckTask implements Runnable {
    public final BrowserActivity activity;
    public final String value;
    public final boolean flag;

    public UrlCheckTask(BrowserActivity activity, String value, boolean flag) {
        this.activity = activity;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void run() {
        boolean answers;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
            // Connect and read each time out after 10 s, so a dead host fails in about that time
            // instead of hanging.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status below 400 counts as answering: 200 and 302 pass, 404 and 500 fail.
            answers = connection.getResponseCode() < 400;
            connection.disconnect();
        } catch (Exception e) {
            // A malformed URL, a timeout and a refused connection all count as not answering.
            answers = false;
        }
        if (!answers) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.check_failed), Toast.LENGTH_LONG).show();
                    if (flag) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
