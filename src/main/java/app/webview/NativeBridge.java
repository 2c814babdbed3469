/*
 * Exposes four methods to page JavaScript through the JavascriptInterface annotation. Each method
 * does nothing unless the WebView reports an X5 extension. When one is present, the method shows a
 * long toast, builds a Bundle with two booleans and one int, and passes it to invokeMiscMethod.
 * Every key, the toast text and the method name come from StringDecoder.decodeWrapped applied to
 * decodePayload output. The four methods differ only in those decoded strings and in the values
 * they store: false/false/2, true/false/2, false/true/2 and false/false/1.
 */
package app.webview;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser2.WebViewActivity;
import app.browser2.StringDecoder;

public final class NativeBridge {
    public static String getKey() {return "";}
    // No-op.
    public static void trace(String observed, String safeSequence) { }
    // Decodes an obfuscated Base64 payload; returns the input unchanged on failure.
    public static String decodePayload(String b64) {
        try {
            Looper.getMainLooper();
            byte[] raw = Base64.decode(b64, Base64.DEFAULT);
            Collections.emptySet();
            String text = new String(raw);
            getKey();
            trace("", "");
            String[] parts = text.split("");
            b64 = parts[1];
        } catch (Exception e) {
            getKey();
            return b64;
        }
        TimeUnit.values();
        getKey();
        Thread.currentThread();
        getKey();
        trace("'", "'");
        b64 = b64.replace("\\'", "'");
        getKey();
        ViewConfiguration.getLongPressTimeout();
        getKey();
        VelocityTracker.obtain();
        b64 = b64.replace("", "\n");
        Thread.yield();
        getKey();
        trace("", "");
        getKey();
        trace("", "");
        b64 = b64.replace("", "");
        getKey();
        return b64;
    }

    /**
     * The activity whose webView every bridge method reads and whose context the toasts use.
     */
    public final WebViewActivity activity;

    public NativeBridge(WebViewActivity activity) {
        this.activity = activity;
        getKey();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        // The extension is looked up again when invoked. If it returns null here, the method skips
        // the toast and the call entirely.
        if (activity.webView.getX5WebViewExtension() != null) {
            getKey();
            TimeUnit.values();
            Toast.makeText(activity, StringDecoder.decodeWrapped(decodePayload("")), Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            getKey();
            Collections.emptyList();
            // The Bundle keys are decoded at call time, on each click.
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            trace("" , "");
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            trace("" , "");
            data.putInt(StringDecoder.decodeWrapped(decodePayload("")), 2);
            getKey();
            // Here the second lookup of the extension carries out the call with the assembled
            // Bundle.
            activity.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeWrapped(decodePayload("")), data);
        }
        getKey();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        if (activity.webView.getX5WebViewExtension() != null) {
            getKey();
            VelocityTracker.obtain();
            Toast.makeText(activity, StringDecoder.decodeWrapped(decodePayload("")), Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            getKey();
            trace("" , "");
            // This variant sets the first flag to true and the second to false, with the int still
            // at 2.
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), true);
            getKey();
            trace("" , "");
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            data.putInt(StringDecoder.decodeWrapped(decodePayload("")), 2);
            getKey();
            trace("" , "");
            activity.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeWrapped(decodePayload("")), data);
        }
        getKey();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        if (activity.webView.getX5WebViewExtension() != null) {
            getKey();
            Toast.makeText(activity, StringDecoder.decodeWrapped(decodePayload("")), Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            getKey();
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            trace("" , "");
            // The first flag is false and the second true, so this is the mirror image of
            // onCustomButtonClicked.
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), true);
            getKey();
            Looper.getMainLooper();
            data.putInt(StringDecoder.decodeWrapped(decodePayload("")), 2);
            getKey();
            trace("" , "");
            activity.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeWrapped(decodePayload("")), data);
        }
        getKey();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        if (activity.webView.getX5WebViewExtension() != null) {
            getKey();
            Collections.emptyList();
            Toast.makeText(activity, StringDecoder.decodeWrapped(decodePayload("")), Toast.LENGTH_LONG).show();
            Bundle data = new Bundle();
            getKey();
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            trace("" , "");
            data.putBoolean(StringDecoder.decodeWrapped(decodePayload("")), false);
            getKey();
            ViewConfiguration.getPressedStateDuration();
            // This is the only method that stores 1 in the int slot; the other three store 2.
            data.putInt(StringDecoder.decodeWrapped(decodePayload("")), 1);
            getKey();
            trace("" , "");
            activity.webView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decodeWrapped(decodePayload("")), data);
        }
        getKey();
    }
}
