/*
 * A looper thread that decodes camera frames with the ZXing reader. CaptureHandler waits on
 * readyLatch, then routes frames to this thread's handler, and each decode posts exactly one reply
 * back.
 */
package capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

import app.shell.R;

// The decode thread: decodes preview frames (R.id.d4) and answers R.id.d6 with the text or R.id.d5; R.id.dp ends it.
public final class DownloadRunnable extends Thread {
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final Handler captureHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    public Handler handler;

    public DownloadRunnable(Handler captureHandler) {
        this.captureHandler = captureHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.d4) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.dp) {
                    Looper.myLooper().quit();
                }
            }
        };
        // Counted down only after handler is assigned, so a thread released by readyLatch always
        // sees a non-null handler.
        readyLatch.countDown();
        Looper.loop();
    }

    public void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
        } finally {
            // Resetting after every attempt, hit or miss, clears reader state that decodeWithState
            // keeps between calls.
            reader.reset();
        }
        // A null text means the ReaderException path, so R.id.d5 makes CaptureHandler request
        // another frame.
        if (text != null) {
            Message.obtain(captureHandler, R.id.d6, text).sendToTarget();
        } else {
            Message.obtain(captureHandler, R.id.d5).sendToTarget();
        }
    }
}
