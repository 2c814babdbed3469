/*
 * One click listener class serves the scanner screen's buttons, and each instance is fixed to an
 * action by mode; an unknown mode does nothing.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.camera.activity.FlashCameraActivity;

// The scanner's controls: 0 leaves the screen, 1 switches the flash, 2 picks an image from the gallery (request 100).
public final class CameraClickListener implements View.OnClickListener {
    public final FlashCameraActivity activity;
    public final int mode;

    public CameraClickListener(FlashCameraActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Toggles the stored state first, so applyFlash sees the new value; for example,
                // off becomes on.
                activity.flashOn = !activity.flashOn;
                activity.applyFlash();
                return;
            case 2:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picked image comes back to the activity's onActivityResult under request
                // code 100.
                activity.startActivityForResult(intent, 100);
                return;
        }
    }
}
