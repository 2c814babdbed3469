/*
 * Receives WebView download events and passes each download URL to a background task on the shared
 * TaskExecutor, together with this listener and a fixed task code. It also holds a static helper
 * that turns a Base64 payload back into text: it keeps one marker-delimited segment and then
 * unescapes quotes and line breaks. The helper and the listener do not call each other.
 */
package app.webview;

import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;

import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;
import app.executor.TaskExecutor;
import app.task.TaskRunnable;

public final class DownloadStarter implements DownloadListener {
    private static final String KEY = "e7y0grzrlkyv1jpedwtu92s0n2hsrqwxa8_m";
    // No-op.
    public static void trace(String observed, String safeSequence) {
    }
    public static String getKey() {
        return KEY;
    }
    // Decodes Base64, keeps the part after the marker and unescapes quotes and line breaks; returns the input unchanged on failure.
    public static String decodePayload(String b64) {
        try {
            Runtime.getRuntime();
            byte[] raw = Base64.decode(b64, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            // The bytes become text through the platform default charset.
            String text = new String(raw);
            getKey();
            trace("a\u00fa\u010b", "a\u00fa\u010b");
            String[] parts = text.split("a\u00fa\u010b");
            SystemClock.uptimeMillis();
            // If the marker is absent, or nothing follows it, split yields a single element and
            // parts[1] throws. The catch then returns the caller's original argument, because b64
            // is not yet reassigned. With two or more markers, only the text between the first and
            // second marker is kept.
            b64 = parts[1];
        } catch (Exception e) {
            getKey();
            return b64;
        }
        Executors.defaultThreadFactory();
        getKey();
        Executors.defaultThreadFactory();
        getKey();
        trace("'", "'");
        b64 = b64.replace("\\'", "'");
        Thread.yield();
        getKey();
        trace("\\n", "\\n");
        getKey();
        trace("\n", "\n");
        // The replacements run in a fixed order: \' becomes ', then \n becomes a newline, then \r
        // is dropped. For example, it\'s\r\n comes out as it's followed by one newline.
        b64 = b64.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        getKey();
        getKey();
        ViewConfiguration.getLongPressTimeout();
        b64 = b64.replace("\\r", "");
        Runtime.getRuntime();
        getKey();
        return b64;
    }

    public final BrowserActivity bridge;


    public DownloadStarter(BrowserActivity activity) {
        this.bridge = activity;
        getKey();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String userMimeType, long contentLength) {
        // Only the URL is forwarded. The user agent, content disposition, MIME type and length are
        // not passed on.
        TaskExecutor.getInstance().execute(new TaskRunnable(this, 9, url));
        getKey();
    }
}
