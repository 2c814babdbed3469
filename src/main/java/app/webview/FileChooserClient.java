/*
 * Serves as the X5 WebView's chrome client and routes page file-input requests to
 * FileChooserActivity. The legacy openFileChooser entry hands over a single-Uri callback, and
 * onShowFileChooser hands over a Uri-array callback. Each entry stores its callback in its own
 * field on the host before calling launchFileChooser, so the callback is in place when the chooser
 * starts. The static decodePayload works like its counterparts elsewhere but uses its own marker.
 */
package app.webview;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.browser2.FileChooserActivity;

public final class FileChooserClient extends WebChromeClient {
    public static String getKey() {return "bmxtlzrmzpazue7di1kbl_6mxdq0qtbu";}
    // No-op.
    public static void trace(String observed, String safeSequence) { }
    // Decodes Base64, keeps the part after the marker and unescapes quotes and line breaks; returns the input unchanged on failure.
    public static String decodePayload(String b64) {
        try {
            Thread.yield();
            byte[] raw = Base64.decode(b64, Base64.DEFAULT);
            Executors.defaultThreadFactory();
            String text = new String(raw);
            getKey();
            trace("c\u01d4\u010b", "c\u01d4\u010b");
            // The marker splits the decoded text. Without text after it, parts[1] throws and the
            // catch returns the input unchanged.
            String[] parts = text.split("c\u01d4\u010b");
            Thread.yield();
            b64 = parts[1];
        } catch (Exception e) {
            getKey();
            return b64;
        }
        Calendar.getInstance();
        getKey();
        trace("\\'", "\\'");
        getKey();
        Looper.getMainLooper();
        b64 = b64.replace("\\'", "'");
        getKey();
        trace("\\n", "\\n");
        getKey();
        trace("\n", "\n");
        // As elsewhere, \' is replaced first, \n is turned into a real newline, and \r is then
        // removed.
        b64 = b64.replace("\\n", "\n");
        Looper.getMainLooper();
        getKey();
        SystemClock.uptimeMillis();
        getKey();
        trace("", "");
        b64 = b64.replace("\\r", "");
        Executors.defaultThreadFactory();
        getKey();
        return b64;
    }

    public final FileChooserActivity host;

    public FileChooserClient(FileChooserActivity host) {
        this.host = host;
        getKey();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String type, String acceptType) {
        // The single-Uri callback goes in a different host field from the array callback, so a
        // legacy request does not replace a pending array callback.
        this.host.filePathCallback = uploadMsgs;
        FileChooserActivity.launchFileChooser(this.host);
        getKey();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the launch so the host can reach it as soon as the chooser
        // activity starts.
        this.host.filePathArrayCallback = filePathCallback;
        FileChooserActivity.launchFileChooser(this.host);
        // Returning true tells the WebView that this client took the request, so the WebView waits
        // for filePathCallback rather than handling the request itself.
        return true;
    }
}
