/*
 * Forwards one autofocus outcome to handler, with success boxed as the message object; clearing
 * handler afterwards means later callbacks send nothing until it is set again.
 */
package camerautil;

import android.hardware.Camera;
import android.os.Handler;

// Sends an autofocus result to handler as messageId.
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler handler;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.obtainMessage(messageId, success).sendToTarget();
            handler = null;
        }
    }
}
