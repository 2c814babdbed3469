/*
 * Serves the storage, upload-source and exit dialogs, with mode choosing the click behaviour. As a
 * cancel listener, it asks the browser screen to cancel the pending file chooser. On click, mode 1
 * opens the system all-files-access setting for this package. Mode 3 starts the camera or a file
 * picker for a result, mode 5 finishes the screen, and any other mode only dismisses the dialog.
 */
package app.webview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.browser2.BrowserActivity;

/**
 * Upload and exit dialogs: 0 and 2 the storage dialog cancelled, 1 the all-files-access setting,
 * 3 the upload source list, 4 and 5 the exit confirmation's stay and leave.
 */
public final class FilePickerClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final BrowserActivity activity;
    public final int mode;

    public FilePickerClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                // The package: Uri opens this app's own entry in that setting.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 3:
                if (which == 0) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the photo to activity.cameraUri, which must be set before
                    // the list is shown; its result comes back with request code 11.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    activity.startActivityForResult(camera, 11);
                } else if (which == 1) {
                    Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
                    picker.addCategory(Intent.CATEGORY_OPENABLE);
                    picker.setType("*/*");
                    activity.startActivityForResult(picker, 10000);
                } else {
                    // Any index past the first two cancels the upload and leaves the dialog's
                    // dismiss listener in place.
                    activity.cancelFileChooser();
                    break;
                }
                // A chosen source answers through onActivityResult, not the list's closing.
                ((Dialog) dialog).setOnDismissListener(null);
                break;
            case 5:
                activity.finish();
                break;
            // Modes 0, 2 and 4 end up here, and so does any mode not listed.
            default:
                dialog.dismiss();
                break;
        }
    }
}
