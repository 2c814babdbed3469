/*
 * An AlertDialog whose close method does nothing but dismiss it.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert a DialogBuilder makes.
 */
public final class PermissionDialog extends AlertDialog {
    public PermissionDialog(Context context) {
        super(context);
    }

    public void close() {
        dismiss();
    }
}
