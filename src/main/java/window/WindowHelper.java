package window;

import android.view.WindowManager;

/**
 * Window settings for a fullscreen screen.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    // Lets the content reach into the display cutout along the short edges.
    public static void setCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
