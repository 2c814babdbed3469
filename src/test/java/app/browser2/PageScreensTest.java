/*
 * Robolectric tests for two screens that host a web page through a wrapper view whose getView() is
 * a real WebView. The shadow of that WebView records loaded URLs, JavaScript interfaces and the
 * chrome client. The first test works out the expected page and bridge name with the activity's
 * own decoding methods, then checks the load, the registered NativeBridge and that the bridge's
 * button calls show no toast. The second test drives file inputs through the engine's chrome
 * client. It checks that each input starts a chooser and that one activity result answers every
 * input still pending, then clears them.
 */
package app.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.webview.FileChooserClient;
import app.webview.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {

    @Test
    public void webViewActivityLoadsItsPageAndAddsTheBridge() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The shadow of this inner view, not the wrapper, holds the last loaded URL and the
        // registered JavaScript interfaces.
        WebView inner = (WebView) activity.webView.getView();
        // The same two steps as onCreate, run by the code's own methods on its own constants.
        String page = StringDecoder.decodeWrapped(WebViewActivity.decodePayload("ZWLEicWrZcSJWk1lYXhJWHVuNGhseElObWFXeGxPaTh2TDJGdVpISnZhV1JmWVhOelpYUXZkMlZpY0dGblpTOW1kV3hzYzJOeVpXVnVWbWxrWlc4dWFIUnRiTzZmaUdYRWcySER1c1NGxatlxInHmO6fiMSL"));
        String name = StringDecoder.decodeWrapped(WebViewActivity.decodePayload("x5hmxIvFq2XEiVpjTzZ4SWZ1bjRobHhJTkJibVJ5YjJsazdwK0laY1NEeDVySGxzU0jFq2XEie6fiMWrxI0="));
        assertEquals(page, shadowOf(inner).getLastLoadedUrl());
        assertEquals(page, activity.webView.getUrl());
        NativeBridge bridge = (NativeBridge) shadowOf(inner).getJavascriptInterface(name);
        // Proves the interface registered under the decoded name is bound to this activity
        // instance.
        assertSame(activity, bridge.activity);

        // No X5 core here: the SDK answers null and each call does nothing.
        assertNull(activity.webView.getX5WebViewExtension());
        bridge.onX5ButtonClicked();
        bridge.onCustomButtonClicked();
        bridge.onLiteWndButtonClicked();
        bridge.onPageVideoClicked();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void fileInputStartsTheChooserAndThePickAnswersIt() {
        FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebView inner = (WebView) activity.webView.getView();
        // The wrapper's chrome client must be a FileChooserClient whose host is this activity,
        // since that host receives onActivityResult.
        assertSame(activity, ((FileChooserClient) activity.webView.getWebChromeClient()).host);
        ShadowActivity screen = shadowOf(activity);
        List<Uri> single = new ArrayList<>();
        List<Uri[]> many = new ArrayList<>();

        // A page's file input reaches the engine's chrome client, which hands it to FileChooserClient.
        WebChromeClient engine = shadowOf(inner).getWebChromeClient();
        // The Uri[] callback is a method reference that appends to many; the chooser parameters
        // are null.
        engine.onShowFileChooser(inner, many::add, null);
        assertChooserStarted(screen.getNextStartedActivityForResult());
        // The older three-argument hook takes a single-Uri callback, so two inputs are pending at
        // once, and each starts its own chooser.
        engine.openFileChooser(single::add, "", "");
        assertChooserStarted(screen.getNextStartedActivityForResult());

        Uri picked = Uri.parse("content://files/1");
        // Request code 0 matches the one the chooser was started with. A single result answers
        // both pending callbacks: single gets picked, and many gets a one-element array.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), single);
        assertEquals(1, many.size());
        assertArrayEquals(new Uri[]{picked}, many.get(0));

        engine.onShowFileChooser(inner, many::add, null);
        engine.openFileChooser(single::add, "", "");
        // A cancel with no intent answers both new callbacks with null, so each list grows to 2
        // with a null at index 1.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(2, single.size());
        assertNull(single.get(1));
        assertEquals(2, many.size());
        assertNull(many.get(1));

        // A later input is answered alone.
        engine.openFileChooser(single::add, "", "");
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, single.get(2));
        assertEquals(2, many.size());
    }

    private static void assertChooserStarted(ShadowActivity.IntentForResult started) {
        assertEquals(0, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("*/*", pick.getType());
    }
}
