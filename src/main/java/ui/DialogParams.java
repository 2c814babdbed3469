/*
 * Holds what a dialog builder fills in: the Context it was made with, which cannot change, and
 * mutable texts, list items and listeners, each null until set.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What a DialogBuilder puts in its dialog.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnDismissListener dismissListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
