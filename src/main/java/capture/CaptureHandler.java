/*
 * Runs on the main looper and drives the scan loop. It starts the decode thread, waits until that
 * thread's handler exists, then asks the camera to send the next preview frame there. A decode
 * reply either delivers the text or asks for another frame.
 */
package capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

import app.camera.activity.FlashCameraActivity;
import camerautil.CameraManager;

import app.shell.R;

// The scanner's main-thread side: starts the decode thread, asks for preview frames and delivers a decoded text.
public final class CaptureHandler extends Handler {
    public final FlashCameraActivity activity;
    public final DownloadRunnable decodeThread;
    public int state;

    public CaptureHandler(FlashCameraActivity activity, Collection<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DownloadRunnable(this);
        decodeThread.start();
        requestFrame();
    }

    public void requestFrame() {
        try {
            // Blocks the main thread until the decode thread has created its handler, so
            // decodeThread.handler is not null when it is passed to the camera.
            decodeThread.readyLatch.await();
        } catch (InterruptedException e) {
            return;
        }
        CameraManager.instance.requestPreviewFrame(decodeThread.handler, R.id.d4);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.d6) {
            activity.dispatcher.deliver((String) message.obj);
        } else if (message.what == R.id.d5) {
            requestFrame();
        }
    }
}
