/*
 * Holds static state and helpers shared by the long-press browser code: a settings map created on
 * first use, two label arrays filled once at class load, and a screen width field. The static
 * initializer builds five short labels and eighteen long labels, passing each string through
 * decodeString and then StringDecoder.decodeWrapped, so both arrays are complete before any method
 * of the class runs. putSetting keeps one value per URL key, where the first write wins, and trims
 * "key=value" input down to its value. showMessage and bindBrowserButtons push work onto the UI of
 * an activity.
 */
package app.browser.longpress;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import app.task.ActionClickListener;
import app.task.TaskRunnable;

public abstract class BrowserUtils {
    /**
     * Raw map keyed by the url argument of putSetting; it stays null until the first putSetting
     * call creates it.
     */
    public static HashMap settings;
    public static final String[] labelsShort;
    public static final String[] labelsLong;
    public static int screenWidth;

    static {
        emptyString();
        Executors.defaultThreadFactory();
        // The fourth and fifth labels are decoded first into locals and only stored at indices 3
        // and 4 once indices 0 to 2 are filled, so the final order is slot 0, slot 1, slot 2,
        // fourthLabel, fifthLabel.
        String[] shortLabels = new String[5];
        String fourthLabel = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        String fifthLabel = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        shortLabels[0] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        shortLabels[1] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        System.nanoTime();
        shortLabels[2] = StringDecoder.decodeWrapped(decodeString(""));
        shortLabels[3] = fourthLabel;
        shortLabels[4] = fifthLabel;
        // The final field is assigned only after all five slots are set, so readers never see a
        // partly filled array.
        labelsShort = shortLabels;
        emptyString();
        Thread.currentThread();
        // Eighteen slots, each filled in index order from 0 to 17 before the array is published to
        // labelsLong below.
        String[] longLabels = new String[18];
        longLabels[0] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        longLabels[1] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Calendar.getInstance();
        longLabels[2] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[3] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[4] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        longLabels[5] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[6] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[7] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[8] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Locale.getDefault();
        longLabels[9] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        longLabels[10] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        VelocityTracker.obtain();
        longLabels[11] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[12] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        doNothing("",
                "");
        longLabels[13] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Looper.getMainLooper();
        longLabels[14] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Looper.getMainLooper();
        longLabels[15] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Collections.emptySet();
        longLabels[16] = StringDecoder.decodeWrapped(decodeString(""));
        emptyString();
        Thread.yield();
        longLabels[17] = StringDecoder.decodeWrapped(decodeString(""));
        labelsLong = longLabels;
        emptyString();
    }

    /**
     * First write wins: once a url is present, later calls return without changing it, even with a
     * different value or a null. For example, the value tag="a]b" is cut at the first "=" to
     * "a]b", loses its quotes and then its "]", and is stored as ab.
     */
    public static void putSetting(String url, String value) {
        if (settings == null) settings = new HashMap<>();
        if (settings.containsKey(url)) {
            emptyString();
            return;
        }
        if (value != null) {
            emptyString();
            SystemClock.elapsedRealtime();
            if (value.contains("=")) {
                // A limit of 2 keeps any later "=" inside the value, so "a=b=c" stores b=c.
                String[] pieces = value.split("=", 2);
                if (pieces != null && pieces.length >= 2) {
                    String quoted = pieces[1];
                    emptyString();
                    doNothing("\"", "\"");
                    emptyString();
                    doNothing("", "");
                    String unquoted = quoted.replace("\"", "");
                    emptyString();
                    doNothing("]", "]");
                    value = unquoted.replace("]", "");
                    settings.put(url, value);
                }
            } else {
                settings.put(url, value);
            }
        } else {
            // A null value is stored as is, because HashMap accepts nulls, and containsKey then
            // blocks any later write for that url.
            settings.put(url, value);
        }
        emptyString();
    }

    /**
     * An Activity gets a TaskRunnable built from the context, the message and the value 13, run on
     * its UI thread. Any other context shows a long toast directly from the calling thread, which
     * therefore needs a Looper.
     */
    public static void showMessage(Context context, String message) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunnable(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        emptyString();
    }

    /**
     * The context must be a BrowserActivity, otherwise the cast throws ClassCastException. The
     * left button gets a url-bound listener and is clicked at once via performClick, so its action
     * runs immediately on binding; the bottom and right buttons use a different listener class
     * with codes 1 and 2.
     */
    public static void bindBrowserButtons(final Context context, final String url) {
        BrowserActivity activity = (BrowserActivity) context;
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.leftButton.setOnClickListener(new ActionClickListener(activity, url, 2));
        activity.leftButton.performClick();
        activity.bottomButton.setOnClickListener(new app.webview.ActionClickListener(activity, 1));
        activity.rightButton.setOnClickListener(new app.webview.ActionClickListener(activity, 2));
        emptyString();
    }

    public static void doNothing(String first, String second) {}

    /**
     * Base64-decodes the input, splits the resulting text and keeps element 1, then turns each
     * escaped \' into a plain quote. Any exception while decoding or splitting makes the method
     * return its input unchanged rather than throw.
     */
    public static String decodeString(String encoded) {
        String result;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; the catch below
            // turns that into the fallback.
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Resources.getSystem();
            // Uses the platform default charset, which on Android is UTF-8.
            String text = new String(data);
            emptyString();
            Looper.getMainLooper();
            String[] parts = text.split("");
            Collections.emptyList();
            // Throws ArrayIndexOutOfBoundsException when the split yields fewer than two pieces,
            // which the catch also handles.
            result = parts[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }
        emptyString();
        Thread.currentThread();
        emptyString();
        doNothing("'", "'");
        String replace1 = result.replace("\\'", "'");
        Parcel.obtain();
        emptyString();
        Locale.getDefault();
        emptyString();
        doNothing("\n", "\n");
        String replace2 = replace1.replace("", "\n");
        emptyString();
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        String replace3 = replace2.replace("", "");
        TimeUnit.values();
        emptyString();
        return replace3;
    }

    public static String emptyString() {
        return "";
    }
}
