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
    public final boolean force;
    public final int mode;

    public ActionClickListener2(BrowserActivity browserActivity, boolean b, int i) {
        super();
        mode = i;
        host = browserActivity;
        force = b;
        constantMarker();
    }

    public static void ignoreArgs(String string, String string2) {
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeBase64Text(String string24) {
        final String string_35;
        try {
            ViewConfiguration.getLongPressTimeout();
            final byte[] decode3 = Base64.decode(string24, 0);
            VelocityTracker.obtain();
            final String str3 = new String(decode3);
            constantMarker();
            ignoreArgs("\u01d6c\u0109", "\u01d6c\u0109");
            final String[] split3 = str3.split("\u01d6c\u0109");
            ViewConfiguration.getPressedStateDuration();
            string_35 = split3[1];
        } catch (Exception e) {
            constantMarker();
            return string24;
        }
        ViewConfiguration.getPressedStateDuration();
        constantMarker();
        constantMarker();
        ignoreArgs("'", "'");
        final String string_37 = string_35.replace("\\'", "'");
        SystemClock.uptimeMillis();
        constantMarker();
        ignoreArgs("\\n", "\\n");
        constantMarker();
        ignoreArgs("\n", "\n");
        final String string_39 = string_37.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        constantMarker();
        ignoreArgs("\\r", "\\r");
        constantMarker();
        Locale.getDefault();
        final String string_41 = string_39.replace("\\r", "");
        SystemClock.elapsedRealtime();
        constantMarker();
        return string_41;
    }

    public static String constantMarker() {
        return "ej852i2ctbvcpy39m6eg6pe5idhbi27w5onnvyprisnr2626w";
    }

    @Override
    public void onClick(View v) {

        switch (this.mode) {
            case 1:
                if (!PrefsHolder.homeLocked || force) {
                    final BrowserActivity host = this.host;
                    if (host.countdownTimer != null) {
                        host.countdownTimer.cancel();
                    }
                    host.loadingContainer.setVisibility(View.GONE);
                    host.loadHomeUrl();
                }
                constantMarker();
                break;
            default:
                if (!PrefsHolder.homeLocked || force) {
                    final BrowserActivity host2 = this.host;
                    if (host2.countdownTimer != null) {
                        host2.countdownTimer.cancel();
                    }
                    host2.loadingContainer.setVisibility(View.GONE);
                    host2.loadHomeUrl();
                }
                constantMarker();
                break;
        }

    }
}
