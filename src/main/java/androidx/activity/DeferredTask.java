/*
 * Runs one of three deferred jobs chosen by id, each reading its input from target. Ids 10 and 11
 * unwrap a TaskRunnable: its target leads to the browser screen, through a BridgeHolder or a
 * DownloadStarter, and its argument is the address. Both are handed to
 * BrowserActivity.openUrlExternally. Id 12 decodes the image at the scanner activity's imagePath
 * through decodeImage, then posts the outcome to the UI thread. Any other id does nothing.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import alert.BridgeHolder;
import app.browser2.BrowserActivity;
import app.camera.activity.FlashCameraActivity;
import app.task.TaskRunnable;
import app.webview.DownloadStarter;

import app.shell.R;

// 10, 11: an address the page view declined goes to another app; 12: the scanner's album image is decoded.
public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run; only 10, 11 and 12 have one.
     */
    public final int id;
    /**
     * For ids 10 and 11 this must be a TaskRunnable, and for 12 a FlashCameraActivity; any other
     * type throws ClassCastException in run.
     */
    public final Object target;

    public DeferredTask(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        switch (id) {
            case 10: {
                TaskRunnable task = (TaskRunnable) target;
                BrowserActivity.openUrlExternally((BrowserActivity) ((BridgeHolder) task.target).bridge, (String) task.argument);
                return;
            }
            case 11: {
                TaskRunnable task = (TaskRunnable) target;
                BrowserActivity.openUrlExternally(((DownloadStarter) task.target).bridge, (String) task.argument);
                return;
            }
            case 12: {
                final FlashCameraActivity activity = (FlashCameraActivity) target;
                // The decode runs on whatever thread runs this task; only the dialog and result
                // handling below are posted to the UI thread.
                final String text = decodeImage(activity.imagePath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is closed first, whether or not a code was found.
                        activity.progressDialog.dismiss();
                        if (text != null) {
                            activity.dispatcher.deliver(text);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.no_code), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return;
            }
        }
    }

    // The text of the code in the image at path, or null when there is none or the image can't be read.
    public static String decodeImage(String path) {
        // A null path or an unreadable file gives a null bitmap, and so a null result.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, row by row; for example, a 640x480 image fills 307200
        // ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No code found, a failed checksum and a bad format all end here as null, the same as
            // an unreadable file.
            return null;
        }
    }
}
