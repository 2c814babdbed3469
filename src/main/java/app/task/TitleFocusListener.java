/*
 * Reacts to focus changes in one of two ways set by the mode. Mode 0 forwards the event to the
 * SearchView's own query-text focus listener. Any other mode drives the BrowserActivity's URL
 * field: gaining focus clears the field when the current page has a URL, and losing focus shows
 * the page title cut to 14 characters and hides the soft keyboard. The page is read from x5WebView
 * when currentView is a DecodeWebView and from systemWebView otherwise. decodeField turns encoded
 * literals into text the same way as ActionClickListener.decodePayload, but with its own
 * separator.
 */
package app.task;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import app.pelretro.DecodeWebView;

public final class TitleFocusListener implements View.OnFocusChangeListener {

    // 0: forwards focus changes of a SearchView, otherwise handles the browser's title field.
    public final int mode;
    /**
     * Must be a SearchView in mode 0 and a BrowserActivity in any other mode, since onFocusChange
     * casts it unchecked.
     */
    public final KeyEvent.Callback target;

    public TitleFocusListener(final KeyEvent.Callback target, final int mode) {
        this.mode = mode;
        this.target = target;
        marker();
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                final SearchView searchView = (SearchView) this.target;
                // The SearchView may have no listener set, in which case the event is dropped.
                final View.OnFocusChangeListener listener = searchView.onQueryTextFocusChangeListener;
                if (listener != null) {
                    // Passes the SearchView itself as the view, not the child view whose focus
                    // changed.
                    listener.onFocusChange(searchView, hasFocus);
                }
                break;
            }

            default: {
                final BrowserActivity browser = (BrowserActivity) this.target;
                final ViewGroup currentView = browser.currentView;
                // Does nothing while the browser has no current view.
                if (currentView != null) {
                    if (hasFocus) {
                        final String url = currentView instanceof DecodeWebView ?
                                browser.x5WebView.getUrl() : browser.systemWebView.getUrl();
                        // The field is emptied only when the page reports a URL; a null URL leaves
                        // its text unchanged.
                        if (url != null) {
                            final TextView urlEditText = browser.urlEditText;
                            marker();
                            ignore("", "");
                            urlEditText.setText("");
                        }
                    } else {
                        final String title = currentView instanceof DecodeWebView ? browser.x5WebView.getTitle() : browser.systemWebView.getTitle();
                        // Titles longer than 14 characters are cut. A 20-character title becomes
                        // its first 14 characters plus "...", 17 in all. A title of 14 or fewer
                        // characters, or a null title, is passed to setText unchanged.
                        final boolean longTitle = title != null && title.length() > 14;
                        final TextView urlEditText = browser.urlEditText;
                        final String displayText;
                        if (longTitle) {
                            final String shortened = String.valueOf(title.subSequence(0, 14));
                            marker();
                            ViewConfiguration.getLongPressTimeout();
                            displayText = shortened + "...";
                        } else {
                            displayText = title;
                        }
                        urlEditText.setText(displayText);
                        marker();
                        ignore("x5jDusSNZGTEjVlzZWF4SXZ1bjRobHhJTnBibkIxZEY5dFpYUm9iMlR1bjRobHhJUEhuTWVjeElzPWRkxI3HmMO8xI8=",
                                "x5jDusSNZGTEjVlzZWF4SXZ1bjRobHhJTnBibkIxZEY5dFpYUm9iMlR1bjRobHhJUEhuTWVjeElzPWRkxI3HmMO8xI8=");
                        // The service name is decoded from a literal, and the result is cast to
                        // InputMethodManager.
                        final InputMethodManager imm = (InputMethodManager) browser.getSystemService(StringDecoder.decodeWrapped(decodeField("x5jDusSNZGTEjVlzZWF4SXZ1bjRobHhJTnBibkIxZEY5dFpYUm9iMlR1bjRobHhJUEhuTWVjeElzPWRkxI3HmMO8xI8=")));
                        // Hides the keyboard using the window token of the view that lost focus,
                        // with flag 0.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                break;
            }
        }
        marker();
    }

    public static String marker() {
        return "sqpvto1r0rvlxflc43xyf273vrdvbosd_ipv5svpz";
    }

    public static void ignore(final String ignored1, final String ignored2) {
    }

    // Base64-decodes the input and keeps the part after the separator; returns the input unchanged if that fails.
    public static String decodeField(final String encoded) {
        String payload;
        try {
            Thread.currentThread();
            // Malformed Base64 throws here, and the catch returns the input unchanged.
            final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Calendar.getInstance();
            final String decoded = new String(bytes);
            marker();
            ignore("dd\u010d", "dd\u010d");
            // Splits on this separator. For example "x" + separator + "y" leaves "y" at index 1.
            final String[] parts = decoded.split("dd\u010d");
            Calendar.getInstance();
            final int payloadIndex = 1;
            // Without a separator the array has only index 0, so this lookup throws and the input
            // is returned unchanged.
            payload = parts[payloadIndex];
        } catch (Exception ignore) {
            marker();
            return encoded;
        }
        marker();
        ignore("\\'", "\\'");
        marker();
        ignore("'", "'");
        // Escaped quotes become plain quotes. Then backslash-n pairs become newlines and
        // backslash-r pairs are removed, in that order.
        payload = payload.replace("\\'", "'");
        TimeUnit.values();
        marker();
        ignore("\\n", "\\n");
        marker();
        ignore("\n", "\n");
        payload = payload.replace("\\n", "\n");
        ViewConfiguration.getPressedStateDuration();
        marker();
        ignore("\\r", "\\r");
        marker();
        Runtime.getRuntime();
        payload = payload.replace("\\r", "");
        Collections.emptyList();
        marker();
        return payload;
    }

}
