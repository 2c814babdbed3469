/*
 * Static helpers that turn Base64 text into plain strings. Each one decodes the bytes, builds a
 * string with the platform default charset and keeps the segment after a fixed separator. It then
 * turns \' into ', turns backslash-n into a newline and removes backslash-r. decodeSimple and
 * decodeWrapped differ only in their separator. Both return the input unchanged on any exception,
 * so plain text passes through them untouched, which lets callers stack them on other decoders.
 */
package app.browser2;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StringDecoder {
    public StringDecoder() {
        getSalt();
    }

    public static String getSalt() {
        return "gaw0ms1rjkk";
    }

    public static void logPair(String tag, String message) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodeSimple(String encodedText) {
        String real;
        try {
            Calendar.getInstance();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            // The bytes are read with the platform default charset, so the separator matches only
            // if the decoded text holds it in that charset.
            String input = new String(decodedBytes);
            getSalt();
            Collections.emptyList();
            // Index 1 keeps the text between the first and second separator. Input without the
            // separator throws ArrayIndexOutOfBoundsException, and the catch then returns the
            // original text.
            String[] parts = input.split("\ue7c8c\u0103");
            System.currentTimeMillis();
            real = parts[1];
        } catch (Exception e) {
            getSalt();
            return encodedText;
        }
        Parcel.obtain();
        getSalt();
        getSalt();
        logPair("'", "'");
        // Each replace covers every occurrence, and the three run in the order quote, newline,
        // carriage return.
        real = real.replace("\\'", "'");
        Parcel.obtain();
        getSalt();
        logPair("\\n", "\\n");
        getSalt();
        logPair("\n", "\n");
        real = real.replace("\\n", "\n");
        getSalt();
        logPair("\\r", "\\r");
        getSalt();
        logPair("", "");
        real = real.replace("\\r", "");
        Executors.defaultThreadFactory();
        getSalt();
        return real;
    }

    // Same as decodeSimple, with a different separator.
    public static String decodeWrapped(String encodedText) {
        String param;
        try {
            Locale.getDefault();
            byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
            Parcel.obtain();
            String input = new String(decodedBytes);
            getSalt();
            Collections.emptyList();
            // Decoded text that lacks this separator fails at index 1 and is returned unchanged.
            String[] params = input.split("\ue7c8e\u0103");
            VelocityTracker.obtain();
            param = params[1];
        } catch (Exception e) {
            getSalt();
            return encodedText;
        }
        getSalt();
        getSalt();
        logPair("'", "'");
        param = param.replace("\\'", "'");
        Collections.emptySet();
        getSalt();
        TimeUnit.values();
        getSalt();
        Calendar.getInstance();
        param = param.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        getSalt();
        logPair("\\r", "\\r");
        getSalt();
        logPair("", "");
        // As in decodeSimple, escaped carriage returns are dropped, not converted.
        param = param.replace("\\r", "");
        Parcel.obtain();
        getSalt();
        return param;
    }
}
