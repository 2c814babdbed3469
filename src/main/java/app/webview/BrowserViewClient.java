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

    public final Object owner;
    public final int mode;
    public static String emptyString() { return ""; }

    public BrowserViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        emptyString();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean handled = true;
        switch (this.mode) {
            case 0:
                BrowserActivity other = (BrowserActivity) this.owner;
                if (BrowserActivity.hasKnownPrefix(other, str.toLowerCase())) {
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
                            if (String.valueOf(Uri.parse(str).getHost()).toLowerCase().contains(split[i].toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            BrowserActivity.openUrlExternally(other.activity, str);
                            return handled;
                        }
                    }
                    handled = false;
                } else {
                    BrowserActivity.openIntentUri(other, str);
                }
                return handled;
            default:
                loadInView:
                {
                    Uri parse;
                    boolean hasFirstPrefix;
                    try {
                        emptyString();
                        discard("", "");
                        if (str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                            break loadInView;
                        }
                        emptyString();
                        System.currentTimeMillis();
                        if (str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                            break loadInView;
                        }
                        emptyString();
                        discard("ftp", "ftp");
                        if (str.startsWith("ftp")) {
                            break loadInView;
                        }
                        parse = Uri.parse(str);
                        if (TextUtils.isEmpty(parse.getScheme())) {
                            break loadInView;
                        }
                        emptyString();
                        discard("", "");
                        hasFirstPrefix = str.startsWith(StringDecoder.decodeWrapped(decodeText("")));
                    } catch (Exception unused) {
                        break loadInView;
                    }
                    emptyString();
                    Thread.yield();
                    String prefix = StringDecoder.decodeWrapped(decodeText(""));
                    try {
                        // URLs with none of the known prefixes are consumed without leaving the view
                        if (!hasFirstPrefix) {
                            emptyString();
                            discard("", "");
                            if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                emptyString();
                                discard("", "");
                                if (!str.startsWith("")) {
                                    emptyString();
                                    discard("", "");
                                    if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                        emptyString();
                                        discard("", "");
                                        if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                            emptyString();
                                            Looper.getMainLooper();
                                            if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                                emptyString();
                                                Parcel.obtain();
                                                if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
                                                    emptyString();
                                                    discard("", "");
                                                    if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))
                                                            && !str.startsWith(prefix)) {
                                                        emptyString();
                                                        discard("", "");
                                                        if (!str.startsWith(StringDecoder.decodeWrapped(decodeText("")))) {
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
                        str.startsWith(prefix);
                        emptyString();
                        System.nanoTime();
                        String action = StringDecoder.decodeWrapped(decodeText(""));
                        ((WebViewHelper) this.owner).context.startActivity(new Intent(action, parse));
                        return true;
                    } catch (Exception unused) {
                        // falls through to loading the URL in the view
                    }
                }
                WebViewHelper controller = (WebViewHelper) this.owner;
                controller.progress = 0;
                controller.progressBar.setProgress(0);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                return false;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                BrowserActivity activity = ((WebViewHelper) this.owner).activity;
                if (activity != null) {
                    activity.setUrlAndLoad(str);
                }
                emptyString();
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                emptyString();
                return;
        }
    }

    @Override
    public final void onLoadResource(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(webView, str);
                emptyString();
                return;
            default:
                super.onLoadResource(webView, str);
                emptyString();
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                super.onPageFinished(webView, str);
                emptyString();
                String extra = "";
                discard("", "");
                if ("".equals(PrefsHolder.customTitle)) {
                    Bitmap drawingCache = webView.getDrawingCache();
                    if (drawingCache != null) {
                        PixelHelper.setStatusBarColor(browserActivity, drawingCache.getPixel(100, 3));
                    }
                }
                browserActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    browserActivity.updateNavButtons();
                }
                if (!"".equals(PrefsHolder.customScript)) {
                    browserActivity.x5WebView.evaluateJavascript(PrefsHolder.customScript, null);
                }
                if (!PrefsHolder.defaultScriptDisabled) {
                    emptyString();
                    Looper.getMainLooper();
                    browserActivity.x5WebView.evaluateJavascript(StringDecoder.decodeWrapped(decodeText("")), null);
                }
                emptyString();
                StringBuilder append = new StringBuilder(StringDecoder.decodeWrapped(decodeText("")));
                if (PrefsHolder.extraScriptEnabled) {
                    emptyString();
                    discard("", "");
                    extra = StringDecoder.decodeWrapped(decodeText(""));
                }
                append.append(extra);
                emptyString();
                discard("", "");
                browserActivity.x5WebView.evaluateJavascript(
                        append.append(StringDecoder.decodeWrapped(decodeText(""))).toString(), null);
                emptyString();
                return;
            default:
                WebViewHelper controller = (WebViewHelper) this.owner;
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);
                BrowserActivity activity = controller.activity;
                if (activity != null) {
                    activity.setUrlAndLoad(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                emptyString();
                return;
        }
    }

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

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webView, i, str, str2);
                emptyString();
                return;
            default:
                super.onReceivedError(webView, i, str, str2);
                emptyString();
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.mode) {
            case 1:
                emptyString();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                emptyString();
                return shouldInterceptRequest;
        }
    }

    public static String decodeText(String str) {
        String payload;
        try {
            byte[] decoded = Base64.decode(str, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String text = new String(decoded);
            emptyString();
            discard("", "");
            String[] parts = text.split("");
            TimeUnit.values();
            payload = parts[1];
        } catch (Exception unused) {
            emptyString();
            return str;
        }
        Looper.getMainLooper();
        emptyString();
        discard("\\'", "\\'");
        emptyString();
        discard("'", "'");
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
