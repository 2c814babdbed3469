package app.browser2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: holds the main-thread handler and the fullscreen-video flags the screens share.
 */
public class AppInitApplication extends Application {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    // Set when a page's video goes fullscreen; the back key then restores the screen.
    public static boolean inFullscreenVideo;
    public static boolean fullscreenVideoShown;

    @Override
    public void onCreate() {
        super.onCreate();
        mainThreadId = android.os.Process.myTid();
    }
}
