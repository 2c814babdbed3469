/*
 * Loads whatever is typed into the host activity's URL field when Enter is pressed down. A static
 * helper decodes Base64 text framed by a separator, keeps the second segment and unescapes quotes
 * and line breaks.
 */
package app.webview;

import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import app.browser2.BrowserActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final BrowserActivity host;

    public EnterKeyListener(BrowserActivity browserActivity) {
        super();
        host = browserActivity;
        constantMarker();
    }

    // Decodes Base64, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeBase64Text(String string7) {
        final String string_18;
        try {
            Parcel.obtain();
            // Malformed Base64 throws, and the catch returns the input unchanged.
            final byte[] decode2 = Base64.decode(string7, Base64.DEFAULT);
            Thread.yield();
            final String str2 = new String(decode2);
            constantMarker();
            // Without the separator `split2` has one element, so `split2[1]` throws, and the input
            // is again returned unchanged.
            final String[] split2 = str2.split("\u016bf\u0109");
            System.currentTimeMillis();
            string_18 = split2[1];
        } catch (Exception e) {
            constantMarker();
            return string7;
        }
        Resources.getSystem();
        constantMarker();
        ignoreArgs("\\'", "\\'");
        constantMarker();
        ignoreArgs("'", "'");
        // Backslash-n is replaced after quotes are unescaped, and backslash-r is removed last.
        // `a\'b\r\n` ends as `a'b` followed by a newline.
        final String string_20 = string_18.replace("\\'", "'");
        Locale.getDefault();
        constantMarker();
        ignoreArgs("\\n", "\\n");
        constantMarker();
        System.currentTimeMillis();
        final String string_21 = string_20.replace("\\n", "\n");
        constantMarker();
        constantMarker();
        final String string_22 = string_21.replace("\\r", "");
        Calendar.getInstance();
        constantMarker();
        return string_22;
    }

    public static void ignoreArgs(String ignored1, String ignored2) {
    }

    public static String constantMarker() {
        return "inxj9cplrm6_xw6lrj4y9ix3b";
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking for `ACTION_DOWN` makes one press load once, since a press also delivers an
        // `ACTION_UP`.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            final BrowserActivity host = this.host;
            host.loadUrl(host.urlEditText.getText().toString());
            // Returns false even after loading, so the event is not consumed and the field's own
            // key handling still sees it.
            return false;
        }
        return false;
    }
}
