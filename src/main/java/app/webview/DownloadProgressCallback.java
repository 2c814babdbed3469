/*
 * Reflects a download on the browser screen stored in owner.payload. Progress goes to titleText as
 * a percentage, or as kilobytes when the total is unknown. Completion posts TaskRunnable mode 12
 * with the file to the UI thread, and failure shows a message. Both outcomes then enable
 * leftButton and disable rightButton.
 */
package app.webview;

import java.io.File;

import app.browser.longpress.BrowserUtils;
import app.browser2.BrowserActivity;
import app.shell.R;
import app.task.ActionClickListener;
import app.task.TaskRunnable;
import download.RequestConfig;

/**
 * A download's listener: progress in the download bar, the saved-file dialog at the end.
 */
public final class DownloadProgressCallback implements RequestConfig.Listener {
    public final ActionClickListener owner;

    public DownloadProgressCallback(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(RequestConfig config, long done, long total) {
        BrowserActivity activity = (BrowserActivity) owner.payload;
        // For example, 512000 of 1024000 shows 50%, and with a total of 0 or -1 it shows 500 KB;
        // the long arithmetic keeps done * 100 from overflowing an int.
        activity.titleText.setText(total > 0 ? done * 100 / total + "%" : done / 1024 + " KB");
    }

    @Override
    public void onComplete(RequestConfig config, File file) {
        BrowserActivity activity = (BrowserActivity) owner.payload;
        // The file goes to TaskRunnable mode 12 with the activity, which handles the saved-file
        // dialog.
        activity.runOnUiThread(new TaskRunnable(file, 12, activity));
        // The buttons are reset the same way here and in onError.
        activity.leftButton.setEnabled(true);
        activity.rightButton.setEnabled(false);
    }

    @Override
    public void onError(RequestConfig config, Exception error) {
        BrowserActivity activity = (BrowserActivity) owner.payload;
        BrowserUtils.showMessage(activity, activity.getString(R.string.download_failed));
        activity.leftButton.setEnabled(true);
        activity.rightButton.setEnabled(false);
    }
}
