/*
 * Drives a WebView for one of two owners, chosen by `mode`. With mode 0 the owner must be a
 * `BrowserActivity`. When a page finishes, the client schedules a delayed message, refreshes the
 * navigation buttons and injects scripts. Links are either kept in the WebView or handed off,
 * based on known prefixes and a host list. With other modes the owner must be a `WebViewHelper`.
 * The client shows and animates its progress bar when navigation starts, hides it when the page
 * finishes, and pushes URL or title text to the helper's activity. Mode 1 also cancels every SSL
 * error and skips request interception. Several callbacks forward to the superclass in both
 * branches.
 */
package app.webview;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import app.browser.WebViewHelper;
import config.PrefsHolder;

public final class BrowserWebViewClient extends WebViewClient {
    /**
     * Each callback casts this field to the type its mode expects. A mismatched owner throws
     * `ClassCastException` on the first such callback.
     */
    public final Object owner;
    public final int mode;

    public BrowserWebViewClient(int mode, Object owner) {
        super();
        this.mode = mode;
        this.owner = owner;
        constantMarker();
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeBase64Text(String string) {
        final String payload;
        try {
            Calendar.getInstance();
            final byte[] decode = Base64.decode(string, 0);
            Collections.emptyList();
            final String str = new String(decode);
            constantMarker();
            ignoreArgs("", "");
            final String[] split = str.split("");
            Locale.getDefault();
            payload = split[1];
        } catch (Exception e) {
            constantMarker();
            return string;
        }
        System.currentTimeMillis();
        constantMarker();
        constantMarker();
        ignoreArgs("'", "'");
        final String unescaped = payload.replace("\\'", "'");
        Resources.getSystem();
        constantMarker();
        ignoreArgs("", "");
        constantMarker();
        ignoreArgs("\n", "\n");
        final String withBreaks = unescaped.replace("", "\n");
        VelocityTracker.obtain();
        constantMarker();
        ignoreArgs("", "");
        constantMarker();
        ignoreArgs("", "");
        final String result = withBreaks.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        constantMarker();
        return result;
    }

    public static void ignoreArgs(String string, String string2) {
    }

    public static String constantMarker() {
        return "";
    }

    @Override
    public void onLoadResource(WebView wv, String url) {
        // Both branches only forward to the superclass, so `mode` has no effect here.
        switch (this.mode) {
            case 1:
                super.onLoadResource(wv, url);
                constantMarker();
                break;
            default:
                super.onLoadResource(wv, url);
                constantMarker();
                break;
        }
    }

    @Override
    public void onPageFinished(WebView wv, String url) {
        // The label order does not matter. Mode 0 takes `case 0`, and every other mode takes
        // `default`.
        switch (this.mode) {
            default:
                final WebViewHelper webViewHelper = (WebViewHelper) owner;
                // Hides the progress bar and reveals the WebView, reversing what the string
                // overload of `shouldOverrideUrlLoading` does when navigation starts.
                webViewHelper.progressBar.setVisibility(View.GONE);
                webViewHelper.webView.setVisibility(View.VISIBLE);
                BrowserActivity activity = webViewHelper.activity;
                if (activity != null) {
                    // Passes the page title, not the URL, whereas `onPageStarted` passes the URL,
                    // so the activity receives the URL first and then the title.
                    activity.setUrlAndLoad(wv.getTitle());
                }
                super.onPageFinished(wv, url);
                constantMarker();
                break;
            case 0:
                super.onPageFinished(wv, url);
                final BrowserActivity browserActivity = (BrowserActivity) owner;
                // Posts message `what` 0 to the activity's handler after 5000 ms; what happens
                // then is up to that handler.
                browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // `Build.VERSION.SDK` is the API level as a string. The navigation buttons are
                // refreshed only on API 16 or later.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    browserActivity.updateNavButtons();
                }
                constantMarker();
                ViewConfiguration.getPressedStateDuration();
                String extraScript = "";
                // The user's custom script runs only when the preference is non-empty. The null
                // callback means its result is ignored.
                if (!"".equals(PrefsHolder.customScript)) {
                    browserActivity.systemWebView.evaluateJavascript(PrefsHolder.customScript, null);
                }
                // The built-in script runs unless the preference disables it, independently of the
                // custom script above.
                if (!PrefsHolder.defaultScriptDisabled) {
                    WebView systemWebView = browserActivity.systemWebView;
                    constantMarker();
                    ignoreArgs("", "");
                    systemWebView.evaluateJavascript(StringDecoder.decodeWrapped(
                            decodeBase64Text("")), null);
                }
                WebView systemWebView2 = browserActivity.systemWebView;
                constantMarker();
                final String decodeWrapped = StringDecoder.decodeWrapped(
                        decodeBase64Text(""));
                // The extra part is appended only when its preference is on; otherwise
                // `extraScript` stays empty.
                if (PrefsHolder.extraScriptEnabled) {
                    constantMarker();
                    ViewConfiguration.getPressedStateDuration();
                    extraScript = StringDecoder.decodeWrapped(decodeBase64Text(""));
                }
                StringBuilder append = new StringBuilder(decodeWrapped).append(extraScript);
                constantMarker();
                Thread.yield();
                // The base script, the optional extra script and a trailing script are joined into
                // one string, so they run in that order in a single evaluation.
                systemWebView2.evaluateJavascript(append.append(StringDecoder.decodeWrapped(decodeBase64Text(""))).toString(), null);
                constantMarker();
                break;
        }
    }

    @Override
    public void onPageStarted(WebView wv, String url, Bitmap favicon) {
        switch (this.mode) {
            case 1:
                // Mode 1 does not call the superclass here. It only reports the new URL to the
                // helper's activity, if that activity is set.
                final BrowserActivity activity = ((WebViewHelper) owner).activity;
                if (activity != null) {
                    activity.setUrlAndLoad(url);
                }
                constantMarker();
                break;
            default:
                super.onPageStarted(wv, url, favicon);
                constantMarker();
                break;
        }
    }

    @Override
    public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(wv, errorCode, description, failingUrl);
                constantMarker();
                break;
            default:
                super.onReceivedError(wv, errorCode, description, failingUrl);
                constantMarker();
                break;
        }
    }

    @Override
    public void onReceivedSslError(WebView wv, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1:
                // In mode 1 every SSL error aborts the load; other modes get the superclass
                // handling.
                handler.cancel();
                constantMarker();
                break;
            default:
                super.onReceivedSslError(wv, handler, error);
                constantMarker();
                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                constantMarker();
                // Returning null lets the WebView fetch the resource itself.
                return null;
            default:
                final WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
                constantMarker();
                return webResourceResponse;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest request) {
        switch (this.mode) {
            case 1:
                // Forwards the request-based callback to the string overload, where mode 1 falls
                // into the `default` branch.
                return shouldOverrideUrlLoading(wv, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(wv, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        switch (this.mode) {
            default:
                // Leaving this block loads the URL in the WebView itself.
                loadInWebView:
                {
                    Uri parse;
                    boolean startsWith;
                    try {
                        constantMarker();
                        ViewConfiguration.getPressedStateDuration();
                        // A URL matching one of these prefixes, starting with `ftp`, having no
                        // scheme, or throwing during the checks leaves the block and is loaded in
                        // the WebView.
                        if (url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) break loadInWebView;
                        constantMarker();
                        Collections.emptySet();
                        if (url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) break loadInWebView;
                        constantMarker();
                        if (url.startsWith("ftp")) break loadInWebView;
                        parse = Uri.parse(url);
                        if (TextUtils.isEmpty(parse.getScheme())) break loadInWebView;
                        constantMarker();
                        ignoreArgs("", "");
                        // Computed here so the prefix chain below can skip all its checks when it
                        // is true.
                        startsWith = url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")));
                    } catch (Exception e) {
                        break loadInWebView;
                    }
                    constantMarker();
                    Collections.emptyList();
                    final String decodeWrapped3 = StringDecoder.decodeWrapped(decodeBase64Text(""));
                    try {
                        // A URL that matches none of the prefixes in this chain returns true: it
                        // is neither loaded nor handed to another activity. A match on any prefix
                        // falls through to the intent below.
                        if (!startsWith) {
                            constantMarker();
                            ignoreArgs("", "");
                            if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
                                constantMarker();
                                ignoreArgs("", "");
                                if (!url.startsWith("")) {
                                    constantMarker();
                                    ignoreArgs("", "");
                                    if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
                                        constantMarker();
                                        if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
                                            constantMarker();
                                            ignoreArgs("", "");
                                            if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
                                                constantMarker();
                                                Collections.emptyList();
                                                if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
                                                    constantMarker();
                                                    ViewConfiguration.getLongPressTimeout();
                                                    if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))
                                                            && !url.startsWith(decodeWrapped3)) {
                                                        constantMarker();
                                                        Locale.getDefault();
                                                        if (!url.startsWith(StringDecoder.decodeWrapped(decodeBase64Text("")))) {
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
                        url.startsWith(decodeWrapped3);
                        constantMarker();
                        SystemClock.elapsedRealtime();
                        final String decodeWrapped4 = StringDecoder.decodeWrapped(decodeBase64Text(""));
                        ((WebViewHelper) owner).context.startActivity(new Intent(decodeWrapped4, parse));
                        return true;
                    } catch (Exception e) {
                    }
                }
                final WebViewHelper webViewHelper = (WebViewHelper) owner;
                // Resets the progress before showing the bar, so a previous page's progress is not
                // shown.
                webViewHelper.progress = 0;
                ProgressBar progressBar = webViewHelper.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Animates only to 95 rather than 100; the bar is hidden in `onPageFinished`
                // instead of being completed here.
                webViewHelper.animateProgress(0, 95, 400);
                return false;
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                // The URL is lowercased before the prefix check. A URL without a known prefix is
                // passed to `openIntentUri` and never loads here.
                if (BrowserActivity.hasKnownPrefix(browserActivity, url.toLowerCase())) {
                    constantMarker();
                    ignoreArgs("", "");
                    // With no host list configured, every known-prefix URL stays in the WebView.
                    if (!PrefsHolder.internalHosts.equals("")) {
                        constantMarker();
                        // `matched` ends as 1 at the first entry contained in the URL's host,
                        // compared case-insensitively, and as 0 when the loop runs out. For
                        // example, with the list `example.com,test` and the host `m.example.com`,
                        // the first entry matches and the method returns false.
                        final String[] split = PrefsHolder.internalHosts.split(",");
                        final int length = split.length;
                        int i = 0;
                        int matched = 0;
                        search:
                        {
                            while (true)
                            {
                                while (i < length) {
                                    final String entry = split[i];
                                    // A URL without a host yields the text `null` through
                                    // `String.valueOf`, so it matches only entries contained in
                                    // that word.
                                    if (!String.valueOf(Uri.parse(url).getHost()).toLowerCase().contains(entry.toLowerCase())) {
                                        ++i;
                                    } else {
                                        matched = 1;
                                        break search;
                                    }
                                }
                                matched = 0;
                                break search;
                            }
                        }

                        // URLs whose host matches none of the configured entries are handed off.
                        if (matched == 0) {
                            BrowserActivity.openUrlExternally(browserActivity.activity, url);
                            return true;
                        }
                    }
                    // Reached when the host matched an entry or no list is set, so the WebView
                    // loads the URL itself.
                    return false;
                }
                BrowserActivity.openIntentUri(browserActivity, url);
                return true;
        }
    }
}
