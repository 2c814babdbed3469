/*
 * Robolectric tests for the barcode scan screen, which combines flash and album buttons, a camera
 * preview fed through the static CameraManager, a decode thread and a handler. Because the camera
 * and manager are static, each test clears them before building the activity, and teardown pauses
 * any screen still holding a handler. Scans are simulated in two ways: NV21 frames built from
 * ZXing QR matrices go through the shadow camera's preview callback, and PNG files are handed to
 * the album decode task on a worker thread. Results reach the main looper, so tests idle it or
 * poll with a deadline before asserting the finish, result extra or no_code toast.
 */
package app.camera.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.activity.DeferredTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import app.browser2.StringDecoder;
import camerautil.CameraManager;
import capture.DownloadRunnable;

import app.shell.R;

@RunWith(RobolectricTestRunner.class)
public class FlashCameraActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FlashCameraActivity activity;

    @Before
    public void setUp() {
        // Static state outlives each activity, so a camera or manager left by an earlier test
        // would otherwise be reused.
        CameraManager.camera = null;
        CameraManager.instance = null;
        activity = Robolectric.buildActivity(FlashCameraActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Tests that already paused have a null handler, so the pause is skipped instead of run
        // twice.
        if (activity.handler != null) {
            activity.onPause();
        }
        CameraManager.camera = null;
    }

    @Test
    public void controlsAreJoined() {
        // The first click turns flash on. The expected mode string comes from the activity's own
        // decoder, not a literal.
        activity.findViewById(R.id.du).performClick();
        assertTrue(activity.flashOn);
        assertEquals(StringDecoder.decodeWrapped(FlashCameraActivity.decodeText("")),
                CameraManager.camera.getParameters().getFlashMode());
        // getCreatedFromResId names the drawable the button background was built from, one for
        // each flash state.
        assertEquals(R.drawable.ay, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.du).performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.b3, shadowOf(activity.flashButton.getBackground()).getCreatedFromResId());

        // The album button starts a GET_CONTENT pick for images with request code 100.
        activity.findViewById(R.id.e7).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        activity.findViewById(R.id.dt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewFrameWithCodeIsDelivered() throws Exception {
        Camera camera = startScanning();
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(activity.handler.decodeThread.isAlive());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame of the preview size holds width*height luminance bytes plus half that
        // again for chroma. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Decoding runs off the main thread, so the test polls until the preview callback holds a
        // handler. It then checks that a blank frame did not end the screen.
        waitFor(() -> CameraManager.instance.previewCallback.handler != null);
        assertFalse(activity.isFinishing());

        // The QR frame uses the preview's own dimensions so its luminance plane lines up with what
        // the camera reports.
        shadowOf(camera).invokePreviewCallback(frame(qr("scanned text", size.width, size.height)));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("scanned text", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pauseStopsPreviewAndDecodeThread() {
        Camera camera = startScanning();
        DownloadRunnable thread = activity.handler.decodeThread;

        // Pausing must stop and release the camera, end the decode thread and null both the
        // handler and the static camera.
        activity.onPause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(thread.isAlive());
        assertNull(activity.handler);
        assertNull(CameraManager.camera);
    }

    @Test
    public void albumImageWithCodeIsDelivered() throws Exception {
        // Setting the path directly skips the picker; the 300×300 PNG lives in the temporary
        // folder.
        activity.imagePath = png(qr("album text", 300, 300)).getPath();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.show();

        // The task runs on a worker thread; the main looper is then drained so anything it posted
        // runs before the checks.
        runOffMainThread(new DeferredTask(12, activity));
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals("album text", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void albumWithoutCodeTellsUser() throws Exception {
        activity.findViewById(R.id.e7).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A media-provider document URI goes through the real result path: the progress dialog
        // shows, and the background work ends in the no_code toast.
        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.providers.media.documents", "image:1"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.no_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());

        // The reset ensures the next check sees only the toast raised by the second attempt.
        ShadowToast.reset();
        // A fresh 200×200 BitMatrix has no set modules, so the PNG is plain white and holds no
        // code. The screen must stay open.
        activity.imagePath = png(new BitMatrix(200)).getPath();
        activity.progressDialog.show();
        runOffMainThread(new DeferredTask(12, activity));
        assertEquals(activity.getString(R.string.no_code), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    // The screen opens resumed (its hidden service name answers null here) with the surface callback registered.
    private Camera startScanning() {
        assertTrue(activity.resumed);
        SurfaceView surfaceView = activity.findViewById(R.id.dx);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Calling every registered surfaceCreated simulates the surface appearing, which is what
        // opens the camera into CameraManager.camera and starts the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return CameraManager.camera;
    }

    private static BitMatrix qr(String text, int width, int height) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    // An NV21 frame: the luminance plane, then the (neutral) chroma plane.
    private static byte[] frame(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The buffer is sized for NV21, but only the luminance plane is filled, row by row.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: in a 300-wide frame, module (5, 2) lands at byte 605. Dark
                // modules become 0 and light ones 255.
                data[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    private File png(BitMatrix matrix) throws Exception {
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Dark modules become black and light ones white, the same mapping as the camera
                // frame.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The TemporaryFolder rule deletes the file after the test.
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Joining before idling ensures every message the task posted is already queued when the
     * looper runs.
     */
    private static void runOffMainThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives a 10 second deadline, idles once up front, then checks every 10 ms. The looper is
        // idled after each sleep because results arrive as main-thread messages.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
