/*
 * Handles long presses on a WebView: after the activity grants storage permission it reads the
 * hit-test result and, for image targets, shows a four-item single-choice dialog whose clicks go
 * to a MenuItemClickListener holding this listener and that hit result. Non-image targets and
 * refused permission leave the press unconsumed. A standalone decodeString helper extracts and
 * unescapes text from Base64 input.
 */
package app.browser.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;
import config.PrefsHolder;
import app.shell.R;
import app.webview2.SwipeWebView;

public final class WebImageLongClickListener implements View.OnLongClickListener {
    /**
     * Typed as Activity, but the constructor only accepts a BrowserActivity, which keeps the cast
     * in onLongClick valid.
     */
    public final Activity activity;
    public final WebView webView;

    public WebImageLongClickListener(final BrowserActivity activity, final SwipeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        emptyString();
    }

    /**
     * Decodes Base64, splits on a fixed three-character separator and keeps the second piece, then
     * unescapes it. In that piece, a\'b becomes a'b, a literal backslash-n becomes a newline, and
     * a literal backslash-r is removed. Bad Base64 or a missing separator returns the input
     * unchanged.
     */
    public static String decodeString(String encoded) {
        String result;
        try {
            Executors.defaultThreadFactory();
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            String text = new String(data);
            emptyString();
            doNothing("\u016b\u00fc\u0105", "\u016b\u00fc\u0105");
            String[] parts = text.split("\u016b\u00fc\u0105");
            Parcel.obtain();
            result = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        Executors.defaultThreadFactory();
        emptyString();
        emptyString();
        doNothing("'", "'");
        String replace1 = result.replace("\\'", "'");
        emptyString();
        Thread.currentThread();
        emptyString();
        Resources.getSystem();
        String replace2 = replace1.replace("\\n", "\n");
        Thread.yield();
        emptyString();
        SystemClock.uptimeMillis();
        emptyString();
        doNothing("", "");
        String replace3 = replace2.replace("\\r", "");
        System.currentTimeMillis();
        emptyString();
        return replace3;
    }

    public static void doNothing(String first, String second) {}

    public static String emptyString() {
        return "n_lvwp_vxxdgqhqveemevr0dmehxic9obcsmny0kffp802e";
    }

    @Override
    public final boolean onLongClick(final View view) {
        // Returning false leaves the long press unconsumed, so the default long-press handling
        // still runs.
        if (!((BrowserActivity) this.activity).checkStoragePermission()) {
            return false;
        }
        final WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Only plain images and images wrapped in links open the menu; every other target falls
        // through to return false.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // With confirmation turned off, the event is consumed but no dialog appears.
            if (!PrefsHolder.requireLongPressConfirm) {
                return true;
            }

            PrefsHolder.prepareLongPressMenu(this.activity);

            final String[] choices = new String[]{
                    activity.getString(R.string.b4),
                    activity.getString(R.string.b8),
                    activity.getString(R.string.b7),
                    activity.getString(R.string.ai)
            };

            // Item 0 starts selected, and the listener holds the hit result captured at press
            // time, not a fresh lookup.
            final AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
                    .setSingleChoiceItems(choices, 0, new MenuItemClickListener(this, hitTestResult))
                    .create();
            // Lets back or an outside touch dismiss the dialog without making a choice.
            alertDialog.setCancelable(true);

            final String msg = activity.getString(R.string.b6);
            alertDialog.setTitle(msg);
            alertDialog.show();
            return true;
        }
        return false;
    }

}
