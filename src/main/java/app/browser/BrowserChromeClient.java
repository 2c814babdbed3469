/*
 * Passes X5 page-view requests to the owning browser screen. A permission request is posted to the
 * UI thread as TaskRunnable mode 11. Each of the two file-chooser entry points stores the page's
 * callback on the BrowserActivity and opens its share dialog, which answers it later.
 */
package app.browser;

import android.app.Activity;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser2.BrowserActivity;
import app.task.TaskRunnable;

/**
 * The X5 page view's chrome client: page permission requests and file inputs.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final WebViewHelper owner;

    public BrowserChromeClient(WebViewHelper owner) {
        this.owner = owner;
    }

    /**
     * owner.context must be an Activity, because the request is handed to TaskRunnable on its UI
     * thread.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ((Activity) owner.context).runOnUiThread(new TaskRunnable(this, 11, request));
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        BrowserActivity activity = (BrowserActivity) owner.context;
        // The single-Uri callback of this entry point goes into filePathCallback; the Uri[]
        // callback below goes into filePathCallbackLegacy.
        activity.filePathCallback = callback;
        activity.showShareDialog();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        BrowserActivity activity = (BrowserActivity) owner.context;
        activity.filePathCallbackLegacy = callback;
        activity.showShareDialog();
        // Returning true tells the X5 view the chooser was handled, so the activity must answer
        // the stored callback later.
        return true;
    }
}
