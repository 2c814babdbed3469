package app.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.browser2.BrowserActivity;

/**
 * The app's start under Robolectric, the host here: starts the launcher activity the manifest
 * names (with -Durl=ADDRESS as the intent's data), lets its start message run and prints what the
 * screen shows, or the message of a screen that refuses to start.
 * Run: mvn -q test -Dtest=StartApp [-Durl=https://example.org/]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.shell");
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            launch.setData(Uri.parse(url));
        }
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
        Activity screen = controller.get();
        System.out.println("screen:        " + launcher.getName());
        if (screen.isFinishing()) {
            // Finished in onCreate, as the expiry check does: Android destroys it next and shows no page.
            controller.destroy();
            System.out.println("refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        BrowserActivity browser = (BrowserActivity) screen;
        String loaded = browser.x5WebView != null ? browser.x5WebView.getUrl() : browser.systemWebView.getUrl();
        System.out.println("page view:     " + browser.currentView.getClass().getName());
        System.out.println("loaded:        " + loaded);
        System.out.println("address field: \"" + ((TextView) browser.urlEditText).getText() + "\"");
        System.out.println("search bar:    " + shown(browser.findViewById(R.id.e2)));
        System.out.println("bottom bar:    " + shown(browser.findViewById(R.id.cu)));
        System.out.println("download bar:  " + shown(browser.bottomBar));
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
