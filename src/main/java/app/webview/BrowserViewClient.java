/*
 * Supplies WebView callbacks for two kinds of owner, chosen by the mode fixed at construction.
 * Mode 0 treats the owner as a BrowserActivity and any other mode as a WebViewHelper, and each
 * override casts owner to match. On navigation, mode 0 either keeps the URL in the view, opens it
 * externally or passes it on as an intent URI. Other modes filter URLs by scheme prefix, start an
 * activity for some of them and otherwise start the progress animation. When a page finishes, mode
 * 0 tints the status bar and runs the configured and built-in scripts, while other modes hide the
 * progress bar and report the page title. decodeText supplies the prefix and script text used
 * throughout.
 */
package app.webview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;

import app.browser.WebViewHelper;
import config.PrefsHolder;
import display.PixelHelper;

public final class BrowserViewClient extends WebViewClient {

    /**
     * The runtime type must match mode: BrowserActivity for 0 and WebViewHelper otherwise. A
     * mismatch surfaces as a ClassCastException at the first callback that casts it.
     */
    public final Object owner;
    /**
     * Only 0 and 1 get distinct branches, and any other value takes the default branches. Mode 0
     * also takes the default branch in the WebResourceRequest overload and in onPageStarted.
     */
    public final int mode;
    public static String emptyString() { return ""; }

    public BrowserViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        emptyString();
    }

    /**
     * Returns true when the URL is consumed here, whether opened elsewhere or dropped, and false
     * when the WebView should load it itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = true;
        switch (this.mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                // The prefix check sees the lowercased URL. URLs failing it go to openIntentUri,
                // and the method returns true.
                if (BrowserActivity.hasKnownPrefix(browserActivity, url.toLowerCase())) {
                    emptyString();
                    Collections.emptySet();
                    // Web URLs stay in the view when the exclusion list is empty or one of its entries matches their host
                    if (!PrefsHolder.internalHosts.equals("")) {
                        emptyString();
                        SystemClock.uptimeMillis();
                        String[] split = PrefsHolder.internalHosts.split(",");
                        int length = split.length;
                        boolean matched = false;
                        for (int i = 0; i < length; i++) {
                            if (String.valueOf(Uri.parse(url).getHost()).toLowerCase().contains(split[i].toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        // No entry matched the host, so the URL is opened outside this view and
                        // the method reports it as handled.
                        if (!matched) {
                            BrowserActivity.openUrlExternally(browserActivity.activity, url);
                            return handled;
                        }
                    }
                    // Returning false lets the WebView load the URL in place.
                    handled = false;
                } else {
                    BrowserActivity.openIntentUri(browserActivity, url);
                }
                return handled;
            default:
                // Every break out of this block reaches the progress reset below and returns
                // false, so the URL loads in the view.
                loadInView:
                {
                    Uri uri;
                    boolean hasFirstPrefix;
                    // Any exception while decoding prefixes or parsing the URL also breaks out to
                    // the in-view load instead of propagating to the WebView.
                    try {
                        emptyString();
                        discard("", "");
                        if (url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                            break loadInView;
                        }
                        emptyString();
                        System.currentTimeMillis();
                        if (url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                            break loadInView;
                        }
                        emptyString();
                        discard("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        // A URL that parses without a scheme is loaded in the view.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        emptyString();
                        discard("", "");
                        hasFirstPrefix = url.startsWith(StringDecoder.decodeWrapped(decodeText("")));
                    } catch (Exception unused) {
                        break loadInView;
                    }
                    emptyString();
                    Thread.yield();
                    // Decoded once here because this prefix is tested twice below.
                    String prefix = StringDecoder.decodeWrapped(decodeText(""));
                    // If startActivity throws, for instance ActivityNotFoundException when nothing
                    // handles the intent, the catch falls through to loading the URL in the view.
                    try {
                        // URLs with none of the known prefixes are consumed without leaving the view
                        if (!hasFirstPrefix) {
                            emptyString();
                            discard("", "");
                            if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                emptyString();
                                discard("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    discard("", "");
                                    if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                        emptyString();
                                        discard("", "");
                                        if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                            emptyString();
                                            Looper.getMainLooper();
                                            if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                                emptyString();
                                                Parcel.obtain();
                                                if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                                    emptyString();
                                                    discard("", "");
                                                    if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))
                                                            && !url.startsWith(prefix)) {
                                                        emptyString();
                                                        discard("", "");
                                                        if (!url.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The result is discarded. Every URL reaching this point is handed to an
                        // activity.
                        url.startsWith(prefix);
                        emptyString();
                        System.nanoTime();
                        // The decoded text is the Intent action, and the data is the Uri parsed in
                        // the first try block.
                        String action = StringDecoder.decodeWrapped(decodeText(""));
                        ((WebViewHelper) this.owner).context.startActivity(new Intent(action, uri));
                        // The URL was handed to another activity, so the WebView must not load it.
                        return true;
                    } catch (Exception unused) {
                        // falls through to loading the URL in the view
                    }
                }
                // Resets the progress value and bar to 0 and shows the bar. It then animates to 95
                // rather than 100, and onPageFinished hides the bar once the page completes.
                WebViewHelper controller = (WebViewHelper) this.owner;
                controller.progress = 0;
                controller.progressBar.setProgress(0);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
        }
    }

    /**
     * Only mode 1 routes request-based navigation through the String overload. Every other mode,
     * including 0, keeps the default behavior.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    /**
     * In mode 1 the starting URL is forwarded to the hosting activity, and the call is skipped
     * when no activity is attached.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                BrowserActivity activity = ((WebViewHelper) this.owner).activity;
                if (activity != null) {
                    activity.setUrlAndLoad(url);
                }
                emptyString();
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
                emptyString();
                return;
        }
    }

    /**
     * Both branches make the same call to super.
     */
    @Override
    public final void onLoadResource(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(webView, url);
                emptyString();
                return;
            default:
                super.onLoadResource(webView, url);
                emptyString();
                return;
        }
    }

    /**
     * Each mode runs different finish work: mode 0 works on the BrowserActivity and its x5WebView,
     * the rest on the WebViewHelper's views.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                super.onPageFinished(webView, url);
                emptyString();
                String extra = "";
                discard("", "");
                // The status bar is tinted only when no custom title is set. The color comes from
                // pixel (100, 3) of the drawing cache, and Bitmap.getPixel requires the cache to
                // be at least 101 pixels wide and 4 tall. A null cache skips the tint.
                if ("".equals(PrefsHolder.customTitle)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        PixelHelper.setStatusBarColor(browserActivity, drawingCache.getPixel(100, 3));
                    }
                }
                // Posts message 0 to the activity's handler to be delivered after 5000 ms.
                browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK holds the API level as text. For example, "16" parses to 16
                // and enables the navigation button update, while "15" skips it.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    browserActivity.updateNavButtons();
                }
                // A non-empty user script runs after every page load. The null callback discards
                // its result.
                if (!"".equals(PrefsHolder.customScript)) {
                    browserActivity.x5WebView.evaluateJavascript(PrefsHolder.customScript, null);
                }
                // The built-in script runs unless the preference disables it.
                if (!PrefsHolder.defaultScriptDisabled) {
                    emptyString();
                    Looper.getMainLooper();
                    browserActivity.x5WebView.evaluateJavascript(StringDecoder.decodeWrapped(decodeText("")), null);
                }
                emptyString();
                // The third script is built as base text, then the optional extra part, then a
                // suffix, and is evaluated in a single call. When the extra option is off, extra
                // stays empty, so only base and suffix run.
                StringBuilder script = new StringBuilder(StringDecoder.decodeWrapped(decodeText("")));
                if (PrefsHolder.extraScriptEnabled) {
                    emptyString();
                    discard("", "");
                    extra = StringDecoder.decodeWrapped(decodeText(""));
                }
                script.append(extra);
                emptyString();
                discard("", "");
                browserActivity.x5WebView.evaluateJavascript(
                        script.append(StringDecoder.decodeWrapped(decodeText(""))).toString(), null);
                emptyString();
                return;
            default:
                // Hides the progress bar shown during navigation and makes the view visible. It
                // passes the page title, not the URL, to setUrlAndLoad when an activity is
                // attached.
                WebViewHelper controller = (WebViewHelper) this.owner;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                BrowserActivity activity = controller.activity;
                if (activity != null) {
                    activity.setUrlAndLoad(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                emptyString();
                return;
        }
    }

    /**
     * Mode 1 cancels every SSL error, so a page with a certificate problem does not load. Other
     * modes defer to the default handling.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.mode) {
            case 1:
                sslErrorHandler.cancel();
                emptyString();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                emptyString();
                return;
        }
    }

    /**
     * Both branches pass the error to super unchanged.
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyString();
                return;
        }
    }

    /**
     * In mode 1, returning null tells the WebView to fetch every resource itself. Other modes
     * return whatever the default implementation gives.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                emptyString();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, url);
                emptyString();
                return shouldInterceptRequest;
        }
    }

    /**
     * Base64-decodes the input into text using the platform charset, splits it and keeps the
     * second piece. It then turns each escaped quote back into a quote, so it\'s becomes it's, and
     * applies two more replacements. If decoding fails, or the split yields fewer than two pieces,
     * the input is returned unchanged.
     */
    public static String decodeText(String encoded) {
        String payload;
        try {
            byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String text = new String(decoded);
            emptyString();
            discard("", "");
            String[] parts = text.split("");
            TimeUnit.values();
            payload = parts[1];
        } catch (Exception unused) {
            emptyString();
            return encoded;
        }
        Looper.getMainLooper();
        emptyString();
        discard("\\'", "\\'");
        emptyString();
        discard("'", "'");
        // Each backslash-quote pair becomes a single quote.
        String unescaped = payload.replace("\\'", "'");
        VelocityTracker.obtain();
        emptyString();
        discard("", "");
        emptyString();
        Executors.defaultThreadFactory();
        String withBreaks = unescaped.replace("", "\n");
        Resources.getSystem();
        emptyString();
        discard("", "");
        emptyString();
        discard("", "");
        String result = withBreaks.replace("", "");
        emptyString();
        return result;
    }

    public static void discard(String ignored, String ignored2) {}
}
