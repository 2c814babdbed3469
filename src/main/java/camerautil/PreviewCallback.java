package camerautil;

import android.hardware.Camera;
import android.os.Handler;

// Sends one preview frame to handler as messageId: arg1 width, arg2 height, obj the frame's bytes.
public final class PreviewCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int messageId;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(messageId, size.width, size.height, data).sendToTarget();
            handler = null;
        }
    }
}
