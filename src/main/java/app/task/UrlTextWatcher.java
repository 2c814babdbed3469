package app.task;

import android.text.Editable;
import android.text.TextWatcher;

import app.browser2.BrowserActivity;

/**
 * Watches the address field: the go button works only while there is an address to load.
 */
public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity activity;
    public final int mode;

    public UrlTextWatcher(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        activity.searchButton.setEnabled(text.toString().trim().length() > 0);
    }
}
