/*
 * Hosts a web view whose page can ask for files, opens the platform content chooser and returns
 * the picked result to whichever web callback is waiting. onCreate loads a page whose address is
 * decoded in two layers, decodeString and then StringDecoder.decodeWrapped, and attaches a
 * FileChooserClient built with this activity. launchFileChooser decodes its action, category and
 * title the same way and starts the chooser with request code 0. onActivityResult answers
 * filePathCallback and filePathArrayCallback once each and then clears them. onDestroy releases
 * the web view.
 */
package app.browser2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import app.webview.FileChooserClient;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.pelretro.DecodeWebView;

import app.shell.R;

public class FileChooserActivity extends Activity {
    public DecodeWebView webView;
    /**
     * Single-Uri callback; null while nothing waits, and set back to null right after
     * onActivityResult answers it.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Array-form callback with the same lifecycle as filePathCallback; both may be pending at once
     * and are answered together.
     */
    public ValueCallback<Uri[]> filePathArrayCallback;

    public FileChooserActivity() {
        getSecret();
    }

    /**
     * Static, so it can start the chooser for any instance; the result comes back to that
     * instance's onActivityResult.
     */
    public static void launchFileChooser(FileChooserActivity activity) {
        getSecret();
        VelocityTracker.obtain();
        // Two decoding layers run inner first; each returns its input unchanged when it cannot
        // decode it, so an undecodable layer passes its text straight through to the next.
        String action = StringDecoder.decodeWrapped(decodeString("w7nHnMSLx5jHmsSJdzd6RnE4U0I3cCtJWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMa2RGVkY5RFQwNVVSVTVVN3ArSVpjU0Q3cCtJWk1TRMeYx5rEicWrx5TEiw=="));
        Intent intent = new Intent(action);
        getSecret();
        logMessage("w7llxI3HmMeaxIl3N3BreElQdW40aGx4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJlNmZpR1hFZzJURHVjU0bHmMeaxIlixavEjQ==",
                "w7llxI3HmMeaxIl3N3BreElQdW40aGx4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJlNmZpR1hFZzJURHVjU0bHmMeaxIlixavEjQ==");
        intent.addCategory(StringDecoder.decodeWrapped(decodeString("w7llxI3HmMeaxIl3N3BreElQdW40aGx4SU5oYm1SeWIybGtMbWx1ZEdWdWRDNWpZWFJsWjI5eWVTNVBVRVZPUVVKTVJlNmZpR1hFZzJURHVjU0bHmMeaxIlixavEjQ==")));
        getSecret();
        System.nanoTime();
        intent.setType("*/*");
        getSecret();
        Looper.getMainLooper();
        // Request code 0 must match the check in onActivityResult, or a successful pick answers
        // neither callback.
        activity.startActivityForResult(
                Intent.createChooser(intent, StringDecoder.decodeWrapped(decodeString("Ye6fiMSPx5jHmsSJeDVobXhJWHVuNGhseElOMFpYTjA3cCtJWmNTRFk4TzV4SWM9x5jHmsSJx5RkxI8="))),
                0);
        getSecret();
    }

    public static void logMessage(String tag, String value) {
    }

    public static String getSecret() {
        return "fd4t6p_2lw1sahuaxr2_gbrxe";
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeString(String encodedText) {
        String param;
        try {
            Executors.defaultThreadFactory();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            Parcel.obtain();
            String input = new String(decodedBytes);
            getSecret();
            Resources.getSystem();
            // Splitting on the separator and taking index 1 keeps only the text between the first
            // and second separator. Without a separator the array has one element, index 1 throws,
            // and the catch returns the original encoded text.
            param = input.split("\u01d8\u01da\u0109")[1];
        } catch (Exception e) {
            getSecret();
            return encodedText;
        }
        getSecret();
        getSecret();
        System.currentTimeMillis();
        // Unescaping runs in a fixed order: \' becomes ', then a literal backslash-n becomes a
        // newline, so "a\nb" written with a backslash turns into two lines.
        param = param.replace("\\'", "'");
        Parcel.obtain();
        getSecret();
        Calendar.getInstance();
        getSecret();
        SystemClock.elapsedRealtime();
        param = param.replace("\\n", "\n");
        Thread.yield();
        getSecret();
        getSecret();
        logMessage("", "");
        // Escaped carriage returns are removed rather than turned into carriage-return characters.
        param = param.replace("\\r", "");
        Thread.yield();
        getSecret();
        return param;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is checked only on success; a cancel answers both callbacks whatever
        // the code, and any other result code leaves both pending.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (this.filePathCallback != null) {
                    // With no returned Intent or Uri, each callback receives null.
                    Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                    this.filePathCallback.onReceiveValue(result);
                    // Clearing the field stops a later result from calling onReceiveValue a second
                    // time on the same callback.
                    this.filePathCallback = null;
                }
                if (filePathArrayCallback != null) {
                    Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                    // The array callback gets a one-element array, or null when no Uri came back,
                    // never an empty array.
                    filePathArrayCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                    filePathArrayCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel each waiting callback is answered with null.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            if (filePathArrayCallback != null) {
                filePathArrayCallback.onReceiveValue(null);
                filePathArrayCallback = null;
            }
        }
        getSecret();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        webView.setWebChromeClient(new FileChooserClient(this));
        WebView view = webView;
        getSecret();
        logMessage("xatkxJHHmMeaxIl4NWpEdWNTSDdwK0laY1NEWm1sc1pUb3ZMeTloYm1SeWIybGtYMkZ6YzJWMEwzZGxZbkJoWjJVdlptbHNaVU5vYjI5elpYSXVhSFJ0Yk82ZmlHWEVnMlJoeElrPceYx5rEiWXDusSR",
                "xatkxJHHmMeaxIl4NWpEdWNTSDdwK0laY1NEWm1sc1pUb3ZMeTloYm1SeWIybGtYMkZ6YzJWMEwzZGxZbkJoWjJVdlptbHNaVU5vYjI5elpYSXVhSFJ0Yk82ZmlHWEVnMlJoeElrPceYx5rEiWXDusSR");
        // The page address goes through the same two decoding layers as the chooser strings in
        // launchFileChooser.
        view.loadUrl(StringDecoder.decodeWrapped(decodeString("xatkxJHHmMeaxIl4NWpEdWNTSDdwK0laY1NEWm1sc1pUb3ZMeTloYm1SeWIybGtYMkZ6YzJWMEwzZGxZbkJoWjJVdlptbHNaVU5vYjI5elpYSXVhSFJ0Yk82ZmlHWEVnMlJoeElrPceYx5rEiWXDusSR")));
        getSecret();
    }

    @Override
    public final void onDestroy() {
        // webView is still null if onCreate did not reach the findViewById assignment.
        if (webView != null) webView.destroy();
        super.onDestroy();
        getSecret();
    }
}
