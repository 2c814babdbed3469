/*
 * Handles WebChromeClient callbacks for one WebView and keeps all shared state on the
 * WebViewHelper passed in: the loading view, the fullscreen view and its callback, the progress
 * bar and the web view. onShowCustomView and onHideCustomView form a pair. The first hides the web
 * view, attaches the video view to the window's decor view and stores its callback. The second
 * reverses those steps and restores orientation and the activity's fullscreen setting. JavaScript
 * alert and confirm dialogs use MessageDialog and are answered through JsResultCallback, while
 * permission requests, file choosing and page titles go on to the activity.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.webview.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser2.AppInitApplication;
import app.browser2.BrowserActivity;

import app.browser.longpress.EventMessage;

import app.task.TaskRunnable;

import config.PrefsHolder;

import org.greenrobot.eventbus.EventBus;

import app.shell.R;

public final class FullscreenChromeClient extends WebChromeClient {
    public static final int DEFAULT_MODE;
    /**
     * Holds all state these callbacks read and write, so it must outlive every show/hide pair.
     */
    public final WebViewHelper holder;

    static {
        DEFAULT_MODE = 0;
    }

    public FullscreenChromeClient(WebViewHelper holder) {
        this.holder = holder;
        new ArrayList<>();
        getToken();
    }

    public static String getToken() {
        return "wzvt4nti2ucdf4mpv";
    }

    /**
     * Decodes a Base64 string, keeps the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decode(String encrypted) {
        String decrypted;
        try {
            SystemClock.elapsedRealtime();
            byte[] decodedBytes = Base64.decode(encrypted, Base64.DEFAULT);
            Collections.emptySet();
            String text = new String(decodedBytes);
            getToken();
            ignore("f\u00fc\u010d", "f\u00fc\u010d");
            String[] parts = text.split("f\u00fc\u010d");
            Parcel.obtain();
            decrypted = parts[1];
        } catch (Exception e) {
            getToken();
            return encrypted;
        }
        SystemClock.uptimeMillis();
        getToken();
        ignore("\\'", "\\'");
        getToken();
        SystemClock.elapsedRealtime();
        String temp = decrypted.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        getToken();
        getToken();
        Executors.defaultThreadFactory();
        temp = temp.replace("\\n", "\n");
        Collections.emptyList();
        getToken();
        Locale.getDefault();
        getToken();
        ignore("", "");
        temp = temp.replace("\\r", "");
        Executors.defaultThreadFactory();
        getToken();
        return temp;
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated once and cached on the holder, so later calls return the same view.
        if (this.holder.loadingView == null) {
            this.holder.loadingView = LayoutInflater.from(this.holder.context).inflate(R.layout.video_loading_progress, null);
        }
        View loadingView = this.holder.loadingView;
        getToken();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean dialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, dialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // With fullscreen disabled, onShowCustomView never attaches a view, so there is nothing to
        // undo here.
        if (!PrefsHolder.disableFullscreen) {
            // With no custom view showing, the method returns at once, so a repeated hide does
            // nothing.
            if (this.holder.fullscreenView == null) {
                getToken();
                return;
            }
            Activity activity = (Activity) this.holder.context;
            String orientation = PrefsHolder.orientation;
            getToken();
            Calendar.getInstance();
            // Requests orientation 1 (portrait) unless the preference equals the decoded value, in
            // which case it requests 0 (landscape).
            activity.setRequestedOrientation(!orientation.equals(decode("x5hmxI9mw7zEjWZhbHNlZsO8xI3HmmTEjw==")) ? 1 : 0);
            this.holder.fullscreenView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) this.holder.context).getWindow().getDecorView()).removeView(this.holder.fullscreenView);
            // Clearing the field lets the next onShowCustomView attach a new view instead of
            // refusing it.
            this.holder.fullscreenView = null;
            this.holder.customViewCallback.onCustomViewHidden();
            this.holder.webView.setVisibility(View.VISIBLE);
            if (this.holder.context instanceof BrowserActivity) {
                ((BrowserActivity) this.holder.context).applyFullScreen(PrefsHolder.fullscreen);
            }
        }
        getToken();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String title, String message, JsResult result) {
        // Both buttons complete the JsResult via JsResultCallback, with codes 1 and 0. If building
        // or showing the dialog throws, the result is cancelled so the page's alert call returns.
        // Returning true tells WebView the alert is handled here.
        try {
            Context context = this.holder.context;
            MessageDialog dialog = new MessageDialog(context);
            dialog.title = context.getString(R.string.js_alert_title);
            dialog.htmlMessage = message;
            dialog.rightButtonText = context.getString(R.string.dialog_ok);
            dialog.positiveListener = new JsResultCallback(result, 1);
            dialog.leftButtonText = context.getString(R.string.dialog_cancel);
            dialog.negativeListener = new JsResultCallback(result, 0);
            dialog.show();
        } catch (Exception unused) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String title, String message, JsResult result) {
        WebViewHelper holder = this.holder;
        MessageDialog dialog = new MessageDialog(holder.context);
        dialog.title = holder.context.getString(R.string.js_confirm_title);
        dialog.htmlMessage = message;
        dialog.rightButtonText = holder.context.getString(R.string.dialog_ok);
        // Confirm uses codes 3 and 2, kept distinct from the alert's 1 and 0.
        dialog.positiveListener = new JsResultCallback(result, 3);
        dialog.leftButtonText = holder.context.getString(R.string.dialog_cancel);
        dialog.negativeListener = new JsResultCallback(result, 2);
        dialog.show();
        return true;
    }

    /**
     * The request is passed to the UI thread inside a TaskRunnable with code 10. It is not granted
     * or denied in this method.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        ((Activity) this.holder.context).runOnUiThread(new TaskRunnable(this, 10, request));
        getToken();
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Once the holder's own progress is at least 95, any report of 40 or more animates the bar
        // from that value to 100. At 40 the bar is hidden and at 60 the web view is shown. A
        // report of 50, for example, hides the bar but leaves a hidden web view hidden.
        if (this.holder.progress >= 95 && newProgress >= 40) {
            WebViewHelper holder = this.holder;
            holder.animateProgress(holder.progress, 100, 100);
        }
        if (newProgress >= 40 && this.holder.progressBar.getVisibility() == View.VISIBLE) {
            this.holder.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && this.holder.webView.getVisibility() != View.VISIBLE) {
            this.holder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        getToken();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap icon) {
        super.onReceivedIcon(webView, icon);
        getToken();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewHelper holder = this.holder;
        // A helper without an activity skips passing the title on.
        BrowserActivity activity = holder.activity;
        if (activity != null) {
            activity.setUrlAndLoad(title);
        }
        getToken();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        getToken();
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // The event and both application flags are set before any check, so they record the video
        // start even when fullscreen is disabled or the view is refused.
        EventMessage eventMessage = new EventMessage(332341);
        EventBus.getDefault().post(eventMessage);
        AppInitApplication.fullscreenVideoShown = true;
        AppInitApplication.inFullscreenVideo = true;
        if (this.holder.context instanceof BrowserActivity && !PrefsHolder.disableFullscreen) {
            ((BrowserActivity) this.holder.context).applyFullScreen(true);
        }
        // With fullscreen disabled, the view is refused at once through its callback.
        if (PrefsHolder.disableFullscreen) {
            callback.onCustomViewHidden();
        } else {
            this.holder.webView.setVisibility(View.GONE);
            // Only one custom view at a time: a second one is refused, and this early return skips
            // the popup step.
            if (this.holder.fullscreenView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                getToken();
                return;
            }
            // A view can have only one parent, so it is detached before being added to the decor
            // view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // -1 is MATCH_PARENT in both directions, so the video fills the window.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            this.holder.fullscreenView = view;
            ((ViewGroup) ((Activity) this.holder.context).getWindow().getDecorView()).addView(this.holder.fullscreenView, layoutParams);
            this.holder.customViewCallback = callback;
        }
        // This also runs when fullscreen is disabled. PopupHider receives the popup to hide it
        // later.
        if (PrefsHolder.showFullscreenPopup) {
            PopupWindow popupWindow = ((BrowserActivity) this.holder.context).popupWindow;
            popupWindow.showAsDropDown(((BrowserActivity) this.holder.context).findViewById(R.id.popup_anchor));
            new PopupHider(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        getToken();
    }

    /**
     * The callback is stored on the activity, which must invoke it later, because returning true
     * tells WebView the chooser is handled here.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        ((BrowserActivity) this.holder.context).filePathCallbackNative = filePathCallback;
        ((BrowserActivity) this.holder.context).showShareDialog();
        return true;
    }
}
