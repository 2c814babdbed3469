/*
 * Handles long presses on the platform android.webkit WebView with the same flow as the image
 * listener, built on a SystemWebView. It checks storage permission, reacts only to image and
 * image-link hit results, and shows a four-choice dialog whose selections go to a DownloadRunnable
 * holding this listener and the hit result. Its decodeString helper extracts and unescapes text
 * from Base64 input, using its own separator.
 */
package app.browser.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import config.PrefsHolder;
import app.shell.R;
import app.webview2.SystemWebView;

public final class WebLinkLongClickListener implements View.OnLongClickListener {
    /**
     * The constructor only accepts a BrowserActivity, so the cast in onLongClick holds.
     */
    public final Activity activity;
    public final WebView webView;

    public WebLinkLongClickListener(BrowserActivity activity, SystemWebView webView) {
        this.activity = activity;
        this.webView = webView;
        emptyString();
    }

    public static String emptyString() {
        return "hqgp3rvm12hrjidwic8qhx8efk2_r1h";
    }

    public static void doNothing(String first, String second) {}

    /**
     * Base64-decodes, splits on a fixed separator and keeps piece 1. It then turns \' into a plain
     * quote and a literal backslash-n into a newline, and drops a literal backslash-r. For
     * example, x\'y then backslash-n then z becomes x'y, a newline and z. Any exception returns
     * the argument unchanged.
     */
    public static String decodeString(String base64) {
        String result;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String text = new String(data);
            emptyString();
            SystemClock.uptimeMillis();
            String[] parts = text.split("ae\u0107");
            Resources.getSystem();
            // Fewer than two pieces throws ArrayIndexOutOfBoundsException, which the catch
            // converts to the fallback.
            result = parts[1];
        } catch (Exception e) {
            emptyString();
            return base64;
        }
        emptyString();
        doNothing("\\'", "\\'");
        emptyString();
        doNothing("'", "'");
        String replace1 = result.replace("\\'", "'");
        TimeUnit.values();
        emptyString();
        doNothing("\\n", "\\n");
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        String replace2 = replace1.replace("\\n", "\n");
        System.nanoTime();
        emptyString();
        doNothing("\\r", "\\r");
        emptyString();
        doNothing("", "");
        String replace3 = replace2.replace("\\r", "");
        Resources.getSystem();
        emptyString();
        return replace3;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Without permission, false lets the view's default long-press behaviour run.
        if (!((BrowserActivity) this.activity).checkStoragePermission()) {
            return false;
        }
        final WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Despite the listener's name, it checks for image and image-link targets only; a plain
        // link returns false.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // Confirmation off consumes the press silently, with no dialog.
            if (!PrefsHolder.requireLongPressConfirm) {
                return true;
            }

            PrefsHolder.prepareLongPressMenu(this.activity);

            final String[] choices = new String[]{
                    this.activity.getString(R.string.b4),
                    this.activity.getString(R.string.b8),
                    this.activity.getString(R.string.b7),
                    this.activity.getString(R.string.ai)
            };

            final AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
                    .setSingleChoiceItems(choices, 0, new DownloadRunnable(this, hitTestResult))
                    .create();
            // Cancelable, so dismissing the dialog makes no selection.
            alertDialog.setCancelable(true);

            final String msg = this.activity.getString(R.string.b6);
            alertDialog.setTitle(msg);
            alertDialog.show();
            return true;
        }
        return false;
    }

}
