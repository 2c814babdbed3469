/*
 * Shows a web page in a DecodeWebView and exposes a NativeBridge to its JavaScript. onCreate sets
 * the layout, loads an address decoded first by decodePayload and then by
 * StringDecoder.decodeWrapped, and makes the window translucent. It then sets over-scroll to
 * always and registers the bridge under a name decoded the same way. decodePayload repeats the
 * Base64, split and unescape steps of the other decoders with its own separator.
 */
package app.browser2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import app.webview.NativeBridge;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.pelretro.DecodeWebView;

import app.shell.R;

public class WebViewActivity extends Activity {
    public DecodeWebView webView;

    public WebViewActivity() {
        getToken();
    }

    public static String getToken() {
        return "ssw7vp2hg0kc4ei8x3boivpktf";
    }

    public static void trace(String tag, String message) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodePayload(String encodedPayload) {
        String payload;
        try {
            Collections.emptySet();
            final byte[] decodedBytes = Base64.decode(encodedPayload, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decodedString = new String(decodedBytes);
            getToken();
            // Index 1 keeps the text after the first separator up to any second one. A missing
            // separator throws here and falls to the catch, which returns the encoded payload as
            // it was.
            payload = decodedString.split("\u016be\u0109")[1];
        } catch (Exception e) {
            getToken();
            return encodedPayload;
        }
        Runtime.getRuntime();
        getToken();
        TimeUnit.values();
        getToken();
        System.nanoTime();
        // The quote, newline and carriage-return replacements run in the same order as in
        // StringDecoder, so results match for the same escaped text.
        String unquoted = payload.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        getToken();
        Collections.emptyList();
        getToken();
        Collections.emptyList();
        String result = unquoted.replace("\\n", "\n");
        getToken();
        Collections.emptyList();
        getToken();
        trace("", "");
        result = result.replace("\\r", "");
        ViewConfiguration.getPressedStateDuration();
        getToken();
        return result;
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                final int orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            // Exceptions during a configuration change are printed and swallowed, so the activity
            // keeps running.
            e.printStackTrace();
        }
        getToken();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web_view);
        getToken();
        SystemClock.uptimeMillis();
        // The outer decodeWrapped runs on decodePayload's output; if either layer cannot decode,
        // its input passes through unchanged.
        webView.loadUrl(StringDecoder.decodeWrapped(decodePayload("ZWLEicWrZcSJWk1lYXhJWHVuNGhseElObWFXeGxPaTh2TDJGdVpISnZhV1JmWVhOelpYUXZkMlZpY0dGblpTOW1kV3hzYzJOeVpXVnVWbWxrWlc4dWFIUnRiTzZmaUdYRWcySER1c1NGxatlxInHmO6fiMSL")));
        // A TRANSLUCENT window format lets the window's pixels carry alpha.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        WebView bridgeView = webView;
        final NativeBridge bridge = new NativeBridge(this);
        getToken();
        trace("x5hmxIvFq2XEiVpjTzZ4SWZ1bjRobHhJTkJibVJ5YjJsazdwK0laY1NEeDVySGxzU0jFq2XEie6fiMWrxI0=",
                "x5hmxIvFq2XEiVpjTzZ4SWZ1bjRobHhJTkJibVJ5YjJsazdwK0laY1NEeDVySGxzU0jFq2XEie6fiMWrxI0=");
        // Page JavaScript reaches the bridge object through the decoded name, so changing that
        // name breaks any script that calls it.
        bridgeView.addJavascriptInterface(bridge, StringDecoder.decodeWrapped(decodePayload("x5hmxIvFq2XEiVpjTzZ4SWZ1bjRobHhJTkJibVJ5YjJsazdwK0laY1NEeDVySGxzU0jFq2XEie6fiMWrxI0=")));
        getToken();
    }
}
