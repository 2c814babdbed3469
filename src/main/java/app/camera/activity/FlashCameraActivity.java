/*
 * Runs a camera preview screen with a flash toggle and a gallery picker. onCreate wires three
 * buttons to CameraClickListener. The camera opens in onResume when the preview surface already
 * exists, or otherwise in surfaceCreated, and a CaptureHandler is created after it opens. The open
 * device lives in the shared static CameraManager.camera: applyFlash writes flashOn into its
 * parameters, and onPause turns flash off, stops preview, shuts down the handler's decode thread
 * and releases the camera. onActivityResult resolves a picked image to a file path, shows a
 * progress dialog and queues a DeferredTask on TaskExecutor.
 */
package app.camera.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.DeferredTask;

import base.ActivityHelper;
import base.MenuItemClickListener;

import longpress.CameraListener;
import app.executor.TaskExecutor;

import camerautil.CameraManager;
import camerautil.FlashlightHelper;

import capture.CaptureHandler;
import capture.DownloadRunnable;

import listener.CameraClickListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.StringDecoder;
import app.browser.core.camera.view.PreviewView;

import app.shell.R;

public class FlashCameraActivity extends MenuItemClickListener
    implements SurfaceHolder.Callback, CameraListener {
    /**
     * Set when the preview surface exists and cleared when it is destroyed; onResume reads it to
     * choose between opening the camera now and waiting for the surface callback.
     */
    public boolean surfaceReady;
    /**
     * Created after the camera opens and set back to null in onPause once its decode thread has
     * been joined, so a non-null value marks a running capture session.
     */
    public CaptureHandler handler;
    public PreviewView previewView;
    public RelativeLayout leftButton;
    public RelativeLayout flashButton;
    public TextView labelView;
    /**
     * File path of the image picked in onActivityResult, or null when the lookup failed.
     */
    public String imagePath;
    /**
     * Created on the first handled pick and reused for later ones.
     */
    public ProgressDialog progressDialog;
    public boolean resumed;
    public final ActivityHelper dispatcher = new ActivityHelper(this);
    /**
     * Requested torch state; callers flip it and then call applyFlash, as onPause does.
     */
    public boolean flashOn = false;

    public FlashCameraActivity() {
        marker();
    }

    // Applies the current flash state to the camera and to the flash button background
    public final void applyFlash() {
        // Opens the camera when none is open, so the flash can be set even before preview starts;
        // the opened instance stays in the shared static field.
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }

        Camera.Parameters params = null;

        if (flashOn) {
            flashButton.setBackground(this.getResources().getDrawable(R.drawable.ay));
            params = CameraManager.camera.getParameters();
            marker();
            traceCall("", "");
            String decodedValue = decodeText("");
            params.setFlashMode(StringDecoder.decodeWrapped(decodedValue));
        } else {
            flashButton.setBackground(this.getResources().getDrawable(R.drawable.b3));
            params = CameraManager.camera.getParameters();
            marker();
            traceCall("off", "off");
            params.setFlashMode("off");
        }

        // Changed parameters take effect only after they are written back to the camera.
        CameraManager.camera.setParameters(params);
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void traceCall(String data, String location) {
    }

    // Base64-decodes the text, keeps the part after the delimiter and unescapes the result.
    // Returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encodedText) {
        String sanitizedText;
        try {
            Thread.currentThread();
            byte[] decodedBytes = Base64.decode(encodedText, 0);
            TimeUnit.values();
            String decodedText = new String(decodedBytes);
            marker();

            Locale.getDefault();
            String[] parts = decodedText.split("");

            ViewConfiguration.getLongPressTimeout();
            // When the split yields fewer than two pieces, this index throws, and the catch
            // returns the original text.
            sanitizedText = parts[1];
        } catch (Exception e) {
            marker();
            return encodedText;
        }

        marker();
        traceCall("\\'", "\\'");
        marker();
        traceCall("'", "'");

        sanitizedText = sanitizedText.replace("\\'", "'");
        Collections.emptyList();
        marker();

        Thread.yield();
        marker();
        System.currentTimeMillis();
        sanitizedText = sanitizedText.replace("", "\n");
        System.nanoTime();
        marker();
        traceCall("", "");
        marker();
        VelocityTracker.obtain();
        sanitizedText = sanitizedText.replace("", "");

        Executors.defaultThreadFactory();
        marker();
        return sanitizedText;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 100 is handled; every other result goes
        // straight to the superclass.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri uri = data.getData();
            String imgPath = null;

            try {
                // getDocumentId throws for URIs that are not document URIs. Any exception in this
                // block leaves imgPath null, but the dialog and task below still run.
                String docId = DocumentsContract.getDocumentId(uri);
                marker();
                Looper.getMainLooper();

                // Example: "image:42" splits into two pieces, so imgId is "42"; an ID "42" with no
                // colon gives one piece and is used whole.
                String[] split = docId.split(":");

                if (split != null) {
                    String imgId;
                    if (split.length > 1) {
                        imgId = split[1];
                    } else {
                        imgId = split[0];
                    }

                    String[] filePathColumn = new String[1];
                    marker();
                    Executors.defaultThreadFactory();
                    String columnName = decodeText("");
                    filePathColumn[0] = StringDecoder.decodeWrapped(columnName);
                    marker();
                    traceCall("", "");
                    String queryString = decodeText("");

                    String whereClause = StringDecoder.decodeWrapped(queryString);
                    String[] selectionArgs = new String[]{imgId};

                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Queries external images for the single column in filePathColumn, with the ID
                    // as the only selection argument; a null cursor throws here and lands in the
                    // catch.
                    Cursor cursor = getContentResolver()
                            .query(contentUri, filePathColumn, whereClause, selectionArgs, null);

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    // An empty result leaves imgPath null.
                    if (cursor.moveToFirst()) {
                        imgPath = cursor.getString(columnIndex);
                    }

                    cursor.close();
                }
            } catch (Exception e) {
            }

            // Overwritten on every handled result, so a failed lookup also clears a path kept from
            // an earlier pick.
            imagePath = imgPath;

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }

            ProgressDialog dialog = progressDialog;
            marker();
            traceCall("", "");
            String messageStr = decodeText("");
            dialog.setMessage(StringDecoder.decodeWrapped(messageStr));

            // Back press and outside touches cannot dismiss the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
            TaskExecutor.getInstance().execute(new DeferredTask(12, this));
        }

        // The superclass sees every result, whether handled or not.
        super.onActivityResult(requestCode, resultCode, data);
        marker();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        Application application = getApplication();
        // The CameraManager singleton is built with the Application context on the first onCreate
        // only, and later activity instances reuse it.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }

        previewView = findViewById(R.id.e_);
        leftButton = findViewById(R.id.dt);
        flashButton = findViewById(R.id.du);
        labelView = findViewById(R.id.e7);
        // The three buttons share one listener class and are told apart by the index 0, 1 or 2.
        leftButton.setOnClickListener(new CameraClickListener(this, 0));
        flashButton.setOnClickListener(new CameraClickListener(this, 1));
        labelView.setOnClickListener(new CameraClickListener(this, 2));
        // The surface counts as not ready until surfaceCreated runs.
        surfaceReady = false;
        marker();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        marker();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Flash is turned off before the camera is released. flashOn ends false, so resuming does
        // not relight it.
        if (flashOn) {
            flashOn = !flashOn;
            applyFlash();
        }

        if (handler != null) {
            handler.state = 3;
            CameraManager cameraManager = CameraManager.instance;

            if (CameraManager.camera != null) {
                if (cameraManager.previewing) {
                    if (!cameraManager.useOneShotPreview) {
                        CameraManager.camera.setPreviewCallback(null);
                    }

                    CameraManager.camera.stopPreview();
                    // Clearing the callbacks' handler and message ids keeps new frames and focus
                    // results from being posted to the handler that is being torn down.
                    cameraManager.previewCallback.handler = null;
                    cameraManager.previewCallback.messageId = 0;
                    cameraManager.autoFocusCallback.handler = null;
                    cameraManager.autoFocusCallback.messageId = 0;
                    cameraManager.previewing = false;
                }
            }

            DownloadRunnable decodeThread = handler.decodeThread;

            try {
                // Waits until the decode thread has built its own handler, because the message
                // below is sent to it; an interrupt ends the wait early and is ignored.
                decodeThread.readyLatch.await();
            } catch (InterruptedException e) {
            }

            Message.obtain(decodeThread.handler, R.id.dp).sendToTarget();

            try {
                // Blocks the main thread until the decode thread has finished; an interrupt is
                // ignored.
                decodeThread.join();
            } catch (InterruptedException e) {
            }

            // Drops pending messages of these two ids so that none reach the handler after it is
            // cleared.
            handler.removeMessages(R.id.d6);
            handler.removeMessages(R.id.d5);
            handler = null;
        }

        // Runs whether or not a handler existed, so a camera opened only by applyFlash is also
        // released.
        if (CameraManager.camera != null) {
            Object service = FlashlightHelper.service;
            if (service != null) {
                // The reflective flashlight call passes false, and only when a service object was
                // found.
                Object[] objects = new Object[]{false};
                Method method = FlashlightHelper.setFlashMethod;
                Executors.defaultThreadFactory();
                FlashlightHelper.invoke(method, service, objects);
            }

            CameraManager.camera.release();
            // Clearing the static field lets applyFlash open a fresh camera next time.
            CameraManager.camera = null;
        }

        marker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.dx);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The labelled block lets a failed camera open skip handler creation while the rest of
        // onResume still runs.
        preview:
        if (surfaceReady) {
            try {
                CameraManager.instance.openCamera(surfaceHolder);
            } catch (IOException | RuntimeException e) {
                break preview;
            }
            if (handler == null) {
                handler = new CaptureHandler(this, null, null);
            }
        } else {
            // Without a ready surface, opening waits for surfaceCreated. The push-buffer type is
            // the setting legacy camera previews need on old platform versions and is ignored on
            // newer ones.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        marker();
        AudioManager audiomanager = (AudioManager) getSystemService(StringDecoder.decodeWrapped(decodeText("")));
        if (audiomanager != null) {
            audiomanager.getRingerMode();
        }
        resumed = true;
        marker();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        marker();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated callback from opening the camera twice. If opening fails, the
        // flag stays true and no handler is made.
        if (!surfaceReady) {
            surfaceReady = true;

            try {
                CameraManager.instance.openCamera(holder);
            } catch (IOException | RuntimeException e) {
                marker();
                return;
            }

            if (handler == null) {
                handler = new CaptureHandler(this, null, null);
            }
        }

        marker();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for a new surface instead of opening the camera directly.
        surfaceReady = false;
        marker();
    }
}
