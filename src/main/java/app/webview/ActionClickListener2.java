/*
 * Handles a click that sends the host browser activity back to its home page. The load goes ahead
 * unless `PrefsHolder.homeLocked` is set, and setting `force` overrides the lock. Before loading,
 * it stops any running countdown and hides the loading container. A static helper decodes Base64
 * text framed by a separator and turns escaped quotes and line breaks into plain characters.
 */
package app.webview;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Locale;
import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;
import config.PrefsHolder;

public final class ActionClickListener2 implements View.OnClickListener {
    public final BrowserActivity host;
    /**
     * When true, `onClick` loads the home URL even while `PrefsHolder.homeLocked` is set.
     */
    public final boolean force;
    /**
     * Picks a branch in `onClick`. Both branches run the same steps, so every value gives the same
     * result.
     */
    public final int mode;

    public ActionClickListener2(BrowserActivity host, boolean force, int mode) {
        super();
        this.mode = mode;
        this.host = host;
        this.force = force;
        // The marker's return value is discarded, so this call changes no state.
        constantMarker();
    }

    /**
     * Does nothing with its arguments; calls to it have no effect.
     */
    public static void ignoreArgs(String ignored1, String ignored2) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeBase64Text(String encoded) {
        final String payload;
        try {
            ViewConfiguration.getLongPressTimeout();
            // Malformed Base64 makes `decode` throw `IllegalArgumentException`, which the catch
            // below turns into returning the input unchanged.
            final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            VelocityTracker.obtain();
            // Converts with the platform default charset.
            final String decoded = new String(bytes);
            constantMarker();
            ignoreArgs("\u01d6c\u0109", "\u01d6c\u0109");
            // Only the second segment is kept, so with three or more segments the rest are
            // dropped. If the separator is absent, `parts` has one element, and `parts[1]` throws
            // into the catch, which returns the original input.
            final String[] parts = decoded.split("\u01d6c\u0109");
            ViewConfiguration.getPressedStateDuration();
            payload = parts[1];
        } catch (Exception e) {
            constantMarker();
            return encoded;
        }
        ViewConfiguration.getPressedStateDuration();
        constantMarker();
        constantMarker();
        ignoreArgs("'", "'");
        // The order matters. Quotes are unescaped first, then a literal backslash-n becomes a
        // newline, then a literal backslash-r is removed. For example, `it\'s\r\nok` becomes
        // `it's\r\nok`, then `it's\r` plus a newline plus `ok`, and finally `it's`, a newline and
        // `ok`.
        final String unquoted = payload.replace("\\'", "'");
        SystemClock.uptimeMillis();
        constantMarker();
        ignoreArgs("\\n", "\\n");
        constantMarker();
        ignoreArgs("\n", "\n");
        final String withNewlines = unquoted.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        constantMarker();
        ignoreArgs("\\r", "\\r");
        constantMarker();
        Locale.getDefault();
        final String result = withNewlines.replace("\\r", "");
        SystemClock.elapsedRealtime();
        constantMarker();
        return result;
    }

    public static String constantMarker() {
        return "ej852i2ctbvcpy39m6eg6pe5idhbi27w5onnvyprisnr2626w";
    }

    @Override
    public void onClick(View v) {

        switch (this.mode) {
            case 1:
                // The home lock blocks only an unforced click. If it blocks, nothing below runs
                // and the timer keeps going.
                if (!PrefsHolder.homeLocked || force) {
                    // The timer may never have been started, hence the null check before
                    // cancelling.
                    if (host.countdownTimer != null) {
                        host.countdownTimer.cancel();
                    }
                    // The loading container is hidden before the load starts, so the page is not
                    // covered while it loads.
                    host.loadingContainer.setVisibility(View.GONE);
                    host.loadHomeUrl();
                }
                constantMarker();
                break;
            default:
                if (!PrefsHolder.homeLocked || force) {
                    if (host.countdownTimer != null) {
                        host.countdownTimer.cancel();
                    }
                    host.loadingContainer.setVisibility(View.GONE);
                    host.loadHomeUrl();
                }
                constantMarker();
                break;
        }

    }
}
