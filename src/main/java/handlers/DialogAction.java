/*
 * Both listener methods only dismiss the dialog, so task and mode do not change what a click or a
 * cancel does.
 */
package handlers;

import android.content.DialogInterface;

import app.task.TaskRunnable;

/**
 * The saved-file dialog's listeners: 1 its button, 0 its cancel; either closes the dialog.
 */
public final class DialogAction implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final TaskRunnable task;
    public final int mode;

    public DialogAction(TaskRunnable task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored: any button closes the dialog.
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
