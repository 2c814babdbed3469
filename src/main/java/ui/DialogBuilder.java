/*
 * Turns the gathered DialogParams into a PermissionDialog when create is called. Each call makes a
 * new dialog and sets only what the params and the stored cancel listener provide.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Builds a PermissionDialog from its params: title, message, one button, or a list of items.
 */
public final class DialogBuilder {
    public final DialogParams params;
    private DialogInterface.OnCancelListener cancelListener;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public PermissionDialog create() {
        final PermissionDialog dialog = new PermissionDialog(params.context);
        dialog.setTitle(params.title);
        // The message, the positive button and the item list are each optional and are skipped
        // when null.
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the clicked row's position as which, as a list dialog would, then
                    // dismisses, so a tap on an item always closes the dialog.
                    params.itemsListener.onClick(dialog, position);
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        }
        // Set even when null, which leaves the dialog with no cancel listener.
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(params.dismissListener);
        return dialog;
    }
}
