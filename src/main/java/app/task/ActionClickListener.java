/*
 * Runs one of four click actions picked by the int mode: it can invoke an ActionCallback held in
 * source, hand a NavMenuItem to a MenuHelper's window callback, start a RequestConfig download for
 * a URL and switch two BrowserActivity buttons, or copy an EditText's text to the clipboard and
 * show a toast. The first constructor fixes mode 3, the menu constructor fixes mode 1, and the
 * general constructor takes the mode from its caller. What source and payload must hold depends on
 * the mode, and onClick casts them without checking. Text literals pass through decodePayload and
 * then StringDecoder.decodeWrapped before use.
 */
package app.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import action.ActionCallback;
import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import download.ConfigHolder;
import download.ConfigRegistry;
import download.RequestConfig;
import menu.NavMenuItem;
import app.webview.DownloadProgressCallback;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which click action runs: 0 callback, 1 menu item, 2 download start, otherwise clipboard copy.
    public final int mode;
    /**
     * Holds an ActionCallback in mode 0, a NavMenuItem in mode 1, a String URL in mode 2 and an
     * Activity otherwise.
     */
    public final Object source;
    /**
     * Holds a MenuHelper in mode 1, a BrowserActivity in mode 2 and an EditText otherwise. Mode 0
     * does not read it.
     */
    public final Object payload;

    /**
     * Mode 3 matches no case label, so clicks fall through to the clipboard-copy default branch.
     */
    public ActionClickListener(final Activity activity, final EditText editText) {
        this.mode = 3;
        this.source = activity;
        this.payload = editText;
        tag();
    }

    /**
     * For mode 0 the caller must pass the ActionCallback as source. For mode 2 source must be the
     * URL String and callback a BrowserActivity, or the casts in onClick throw ClassCastException.
     */
    public ActionClickListener(final KeyEvent.Callback callback, final Object source, final int mode) {
        this.mode = mode;
        this.payload = callback;
        this.source = source;
        tag();
    }

    /**
     * Builds the NavMenuItem once from the anchor's view context and title, so every click
     * dispatches that same item instance.
     */
    public ActionClickListener(final MenuHelper anchor) {
        this.mode = 1;
        this.payload = anchor;
        this.source = new NavMenuItem(anchor.view.getContext(), anchor.title);
        tag();
    }

    public static String tag() {
        return "op_7idhh9fswd32430tfff_4ft5vjnjpi";
    }

    // Base64-decodes the input and keeps the part after the separator; returns the input unchanged if that fails.
    public static String decodePayload(final String encoded) {
        String payload;
        try {
            Collections.emptySet();
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into an unchanged return.
            final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            TimeUnit.values();
            // Uses the platform default charset to turn the decoded bytes into text.
            final String decoded = new String(bytes);
            tag();
            ignore("b\u01d8\u0101", "b\u01d8\u0101");
            // Index 1 keeps only the text between the first and second separator. For example "x"
            // + sep + "yz" gives "yz". With no separator the array has one element, the lookup
            // throws, and the input comes back unchanged.
            payload = decoded.split("b\u01d8\u0101")[1];
        } catch (final Exception ignored) {
            tag();
            return encoded;
        }
        System.currentTimeMillis();
        tag();
        Parcel.obtain();
        tag();
        ignore("'", "'");
        // Unescapes in order: \' becomes ', a backslash-n pair becomes a newline, and backslash-r
        // pairs are dropped. For example the text a\nb\r becomes "a", a newline, then "b".
        payload = payload.replace("\\'", "'");
        tag();
        TimeUnit.values();
        tag();
        ignore("\n", "\n");
        payload = payload.replace("\\n", "\n");
        Thread.currentThread();
        tag();
        Resources.getSystem();
        tag();
        payload = payload.replace("\\r", "");
        Executors.defaultThreadFactory();
        tag();
        return payload;
    }

    public static void ignore(final String ignored1, final String ignored2) {
    }

    @Override
    public final void onClick(final View ignored) {
        switch (this.mode) {
            case 0: {
                ((ActionCallback) this.source).perform();
                tag();
                break;
            }

            case 1: {
                final MenuHelper overlayWidget = (MenuHelper) this.payload;
                final Window.Callback dispatcher = overlayWidget.windowCallback;
                // Dispatches only when the helper has a window callback and its menuReady flag is
                // set, with feature id 0. Otherwise the click does nothing.
                if (dispatcher != null && overlayWidget.menuReady) {
                    dispatcher.onMenuItemSelected(0, (NavMenuItem) this.source);
                }
                tag();
                break;
            }

            case 2: {
                final Object shared = ConfigHolder.shared;
                final ConfigHolder holder = ConfigRegistry.instance;
                final String url = (String) this.source;
                // Creates a fresh request configuration on every click, so its settings come only
                // from the assignments below.
                RequestConfig config = new RequestConfig(url);
                tag();
                ignore("x5zDusSDYseYxIF3N3JIbE1TTjdwK0laY1NETDNOa1kyRnlaQzlRYVdOMGRYSmxjKzZmaUdYRWcyYkR1c1NQYseYxIFix5zEgw==",
                        "x5zDusSDYseYxIF3N3JIbE1TTjdwK0laY1NETDNOa1kyRnlaQzlRYVdOMGRYSmxjKzZmaUdYRWcyYkR1c1NQYseYxIFix5zEgw==");
                config.path = StringDecoder.decodeWrapped(decodePayload("x5zDusSDYseYxIF3N3JIbE1TTjdwK0laY1NETDNOa1kyRnlaQzlRYVdOMGRYSmxjKzZmaUdYRWcyYkR1c1NQYseYxIFix5zEgw=="));
                // Sets overwrite, no extra data, a callback interval of 300 and a runner minimum
                // interval of 400 before start(), which may read them.
                config.overwrite = true;
                config.extra = null;
                config.callbackInterval = 300;
                config.runner.options.minInterval = 400;
                // Progress is reported to a DownloadProgressCallback that holds this listener.
                config.listener = new DownloadProgressCallback(this);
                // If the configuration reports started, this throws IllegalStateException with a
                // decoded message and never calls start().
                if (config.started) {
                  tag();
                  Collections.emptyList();
                  throw new IllegalStateException(StringDecoder.decodeWrapped(decodePayload("x5jDusSFYseYxIFZV2JFais2ZmlHWEVnMGxtSUhsdmRTQnpkR0Z5ZENCMGFHVWdkR0Z6YXlCdFlXNTFZV3hzZVN3Z2FYUWdiV1ZoYm5NZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQnpieUI1YjNVZ2JYVnpkQ0J1YjNRZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WaFpIa29LU0J2Y2lCSmJsRjFaWFZsVkdGemF5TmxibkYxWlhWbEtDa2dZbVZtYjNKbElIbHZkU0J6ZEdGeWRDZ3BJSFJvYVhNZ2JXVjBhRzlrTGlCR2IzSWdaR1YwWVdsc09pQkpaaUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhkb1lYUWdhWE1nYW5WemRDQmhiaUJwYzI5c1lYUmxaQ0IwWVhOckxDQjViM1VnYW5WemRDQnVaV1ZrSUhSdklHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnZEc4Z2MzUmhjblFnZEdocGN5QjBZWE5yTENCMGFHRjBYQ2R6SUdGc2JDNGdTVzRnYjNSb1pYSWdkMjl5WkhNc0lFbG1JSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnZVc5MUlHMTFjM1FnYm05MElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbFlXUjVLQ2tnYldWMGFHOWtJRzl5SUVsdVVYVmxkV1ZVWVhOckkyVnVjWFZsZFdVb0tTQnRaWFJvYjJRZ1ltVm1iM0psSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa3NJRWxtSUhsdmRTQmtieUIwYUdGMElHRnVaQ0JwWmlCMGFHVnlaU0JwY3lCMGFHVWdjMkZ0WlNCc2FYTjBaVzVsY2lCdlltcGxZM1FnZEc4Z2MzUmhjblFnWVNCeGRXVjFaU0JwYmlCaGJtOTBhR1Z5SUhSb2NtVmhaQ3dnZEdocGN5QjBZWE5ySUcxaGVTQmlaU0JoYzNObGJXSnNaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQnBiaUIwYUdGMElHTmhjMlVzSUhkb1pXNGdlVzkxSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2diV0Z1ZFdGc2JIa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJJRzl5SUhSb2FYTWdkR0Z6YXlCcGN5QnpkR0Z5ZEdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnZEdobGNtVWdhWE1nWVc0Z1pYaGpaWEIwYVc5dUlHSjFjbWxsWkNCcGJpQjBhR1Z5WlN3Z1ltVmpZWFZ6WlNCMGFHbHpJSFJoYzJzZ2IySnFaV04wSUdseklITjBZWEowWldRZ2RIZHZJSFJwYldWeklIZHBkR2h2ZFhRZ1pHVmpiR0Z5WlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbGRYTmxLQ2tnT2lBeExpQjViM1VnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQnRZVzUxWVd4c2VUc2dJREl1SUhSb1pTQnhkV1YxWlNCemRHRnlkQ0IwYUdseklIUmhjMnNnWVhWMGIyMWhkR2xqWVd4c2VTN3VuNGhseElQRnEyUEVrUT09YseYxIFmZMSF")));
                }
                config.start();
                // After start() the left button is disabled and the right one enabled. This needs
                // payload to be a BrowserActivity.
                final BrowserActivity browser = (BrowserActivity) this.payload;
                browser.leftButton.setEnabled(false);
                browser.rightButton.setEnabled(true);
                tag();
                break;
            }

            default: {
                // Default branch: source must be an Activity and payload the EditText whose text
                // is copied.
                final Activity activity = (Activity) this.source;
                tag();
                System.nanoTime();
                // The system service name comes from a decoded literal, and the result is cast to
                // ClipboardManager.
                final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(StringDecoder.decodeWrapped(decodePayload("7p+Ix5zEh2LHmMSBWnNXcnhKSHVuNGhseElOamJHbHdZbTloY21UdW40aGx4SU5oeDViRWt3PT1ix5jEgWHDusSH")));
                final EditText editText = (EditText) this.payload;
                // The field's current text serves as both the clip label and the clip content.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
                tag();
                ignore("w7nHlMSJYseYxIFaTzZmaU1TVDdwK0laY1NENXB5NjVabW81NkNCNWJleTU3dVA1b3UzNkxTZDVZaXc1WW1xNVlpSDVwMi83cCtJWmNTRFljV3J4SlU9YseYxIHun4hjxIk=",
                        "w7nHlMSJYseYxIFaTzZmaU1TVDdwK0laY1NENXB5NjVabW81NkNCNWJleTU3dVA1b3UzNkxTZDVZaXc1WW1xNVlpSDVwMi83cCtJWmNTRFljV3J4SlU9YseYxIHun4hjxIk=");
                // Confirms the copy with a short toast whose text is decoded from a literal.
                Toast.makeText(activity, StringDecoder.decodeWrapped(decodePayload("w7nHlMSJYseYxIFaTzZmaU1TVDdwK0laY1NENXB5NjVabW81NkNCNWJleTU3dVA1b3UzNkxTZDVZaXc1WW1xNVlpSDVwMi83cCtJWmNTRFljV3J4SlU9YseYxIHun4hjxIk=")), Toast.LENGTH_SHORT).show();
                tag();
                break;
            }
        }
    }

}
