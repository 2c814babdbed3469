/*
 * Drives BrowserActivity under Robolectric through startup from settings and intents, its bars and
 * menu, the back key, both engines' clients, the notice, startup and expiry checks, the web-layout
 * countdown and bus messages. Tests change static PrefsHolder fields at will: saveSettings
 * snapshots every public field, and restoreSettings writes the snapshot back, plus two
 * AppInitApplication flags outside PrefsHolder. RecordingWebView, the shadow of every WebView,
 * collects requested scripts in a static list emptied before each test. The main looper's clock
 * moves only inside idle, so delayed work runs just at those calls, and work from other threads is
 * awaited by real sleeps followed by idle.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.browser.BrowserChromeClient;
import app.browser.WebViewHelper;
import app.browser.longpress.EventMessage;
import app.shell.R;
import app.webview.BrowserViewClient;
import app.webview.BrowserWebViewClient;
import app.webview.MessageDialog;
import app.webview2.SwipeWebView;
import app.webview2.SystemWebView;
import config.PrefsHolder;

/**
 * Registering RecordingWebView here makes it the shadow of every WebView the activity creates,
 * including the one the x5 view wraps, so scripts are recorded rather than run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserActivityTest.RecordingWebView.class)
public class BrowserActivityTest {
    /** Keeps every script a page view is asked to run. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it collects from every view and survives between tests until saveSettings
         * clears it; entries keep call order, which the custom-script check relies on.
         */
        static final List<String> scripts = new ArrayList<>();

        /**
         * Replaces WebView.evaluateJavascript: the script is only recorded and the callback is
         * never invoked, so no result reaches the caller.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }
    }

    /**
     * Maps each PrefsHolder field to the value it held before the test; filled afresh per test,
     * since JUnit makes a new test instance for each method.
     */
    private final Map<Field, Object> settings = new HashMap<>();

    @Before
    public void saveSettings() throws Exception {
        // getFields yields only public fields, and get(null) reads each as static, so a new public
        // static setting is covered without touching this loop.
        for (Field field : PrefsHolder.class.getFields()) {
            settings.put(field, field.get(null));
        }
        // The tests reach the screen behind the expiry check, which is on as the app ships.
        PrefsHolder.showExpiry = false;
        // Cleared after the snapshot, so each test counts only the scripts its own pages asked
        // for.
        RecordingWebView.scripts.clear();
    }

    @After
    public void restoreSettings() throws Exception {
        // Runs after failing tests too, so a changed setting does not leak into the next test; the
        // expiry test also reads the shipped value back from this snapshot.
        for (Map.Entry<Field, Object> setting : settings.entrySet()) {
            setting.getKey().set(null, setting.getValue());
        }
        // These statics are outside PrefsHolder, so the loop above leaves them; the fullscreen
        // video test sets inFullscreenVideo through onShowCustomView.
        AppInitApplication.inFullscreenVideo = false;
        AppInitApplication.fullscreenVideoShown = false;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup takes the activity through create, start, resume and becoming visible; the 10 ms idle
     * then runs anything it posted for that span before the test looks.
     */
    static BrowserActivity start(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle(10);
        return activity;
    }

    /**
     * The x5 view's getView returns the Android WebView under it, which carries the recording
     * shadow; without x5 the page is systemWebView. Tests that leave useX5 alone get the x5 view,
     * as the first start test shows.
     */
    static WebView page(BrowserActivity activity) {
        return activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    /**
     * Null until the page has loaded anything, which the web-layout test uses to show the
     * countdown holding the load back.
     */
    static String loaded(BrowserActivity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    @Test
    public void startLoadsAHomeAddressOrTheGivenOne() {
        // Two comma-separated home addresses; the start picks one, so the check below accepts
        // either.
        PrefsHolder.homeUrls = "https://one.example/,https://two.example/?a=1";
        BrowserActivity activity = start(null);
        assertTrue(activity.currentView instanceof SwipeWebView);
        String url = loaded(activity);
        assertTrue(url, url.startsWith("https://one.example/?") || url.startsWith("https://two.example/?a=1&"));
        assertTrue(url, url.endsWith(activity.getPackageName() + android.os.Build.SERIAL));

        PrefsHolder.useX5 = false;
        // A VIEW intent's data replaces the home address; with x5 off the page is a SystemWebView
        // placed as the first child of page_container.
        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://given.example/")));
        assertTrue(activity.currentView instanceof SystemWebView);
        assertSame(activity.systemWebView, ((FrameLayout) activity.findViewById(R.id.page_container)).getChildAt(0));
        assertEquals("https://given.example/", loaded(activity));
        // A second VIEW intent delivered to the running activity loads in the same page.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.example/")));
        assertEquals("https://new.example/", loaded(activity));
    }

    @Test
    public void barsNavigateTheCurrentPage() {
        BrowserActivity activity = start(null);
        ShadowWebView page = shadowOf(page(activity));
        activity.updateNavButtons();
        // Alpha 120 marks a button with nowhere to go and 255 one that can; with no history both
        // start at 120.
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        // Two entries with the second current: back moves to the first, dimming back and lighting
        // forward; forward then lights back again.
        page.pushEntryToHistory("https://first.example/");
        page.pushEntryToHistory("https://second.example/");
        activity.backButton.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(255, activity.forwardButton.getImageAlpha());
        activity.forwardButton.performClick();
        assertEquals(1, page.getGoForwardInvocations());
        assertEquals(255, activity.backButton.getImageAlpha());

        activity.urlEditText.setText("https://typed.example/");
        activity.searchButton.performClick();
        assertEquals("https://typed.example/", loaded(activity));
        activity.urlEditText.setText("https://entered.example/");
        // Enter in the address field loads its text as the search button does.
        activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://entered.example/", loaded(activity));
        View.OnFocusChangeListener focus = activity.urlEditText.getOnFocusChangeListener();
        // Gaining focus empties the field and disables search; losing it shows the page title cut
        // to 14 characters plus '...', so a 20-character title shows its first 14 and then '...'.
        focus.onFocusChange(activity.urlEditText, true);
        assertEquals("", activity.urlEditText.getText().toString());
        assertFalse(activity.searchButton.isEnabled());
        focus.onFocusChange(activity.urlEditText, false);
        String title = activity.x5WebView.getTitle();
        assertEquals(title.substring(0, 14) + "...", activity.urlEditText.getText().toString());

        activity.menuButton.performClick();
        assertTrue(activity.popupWindow.isShowing());
        // Item e5 of the menu popup reloads the page and closes the popup.
        activity.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(1, page.getReloadInvocations());

        // Logo and home both load an address starting with homeUrls, home even after the page went
        // elsewhere.
        activity.logoView.performClick();
        assertTrue(loaded(activity), loaded(activity).startsWith(PrefsHolder.homeUrls));
        activity.loadUrl("https://elsewhere.example/");
        activity.homeButton.performClick();
        assertTrue(loaded(activity), loaded(activity).startsWith(PrefsHolder.homeUrls));
    }

    @Test
    public void menuOpensThePageInAnotherApp() {
        BrowserActivity activity = start(null);
        Intent view = new Intent(StringDecoder.decodeWrapped(BrowserActivity.decodeString("")));
        view.setData(Uri.parse(activity.x5WebView.getUrl()));
        android.content.pm.ResolveInfo other = new android.content.pm.ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.browser";
        other.activityInfo.name = "other.browser.Main";
        // Registers another app for the current page's view intent so the chooser started by item
        // e6 has a target; the chooser wraps an intent carrying the page's address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, other);
        activity.menuButton.performClick();
        activity.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void backKeyGoesBackThenWarnsOrConfirms() {
        BrowserActivity activity = start(null);
        ShadowWebView page = shadowOf(page(activity));
        // With history, back goes back in the page instead of acting on the activity.
        page.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());

        page.setCanGoBack(false);
        // lastBackPressTime is static, so it carries over from earlier activities and tests;
        // zeroing it makes this the first press, which only warns with b3.
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With confirmExit, back opens a MessageDialog showing an, with button d1 reading az; d1
        // closes it and the activity stays, while e0 in a second dialog finishes it.
        PrefsHolder.confirmExit = true;
        activity.onBackPressed();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.an), ((TextView) dialog.findViewById(R.id.e8)).getText().toString());
        assertEquals(activity.getString(R.string.az), ((TextView) dialog.findViewById(R.id.d1)).getText().toString());
        dialog.findViewById(R.id.d1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.e0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageEventsOfBothViewClients() {
        // internalHosts is a comma list matched without regard to case, so Also.example stays in
        // the page (false) while outside.example is taken over (true).
        PrefsHolder.internalHosts = "inside.example,also.example";
        PrefsHolder.customScript = "custom()";
        BrowserActivity x5 = start(null);
        com.tencent.smtt.sdk.WebViewClient x5Client = x5.x5WebView.getWebViewClient();
        assertFalse(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "https://Also.example/page"));
        assertTrue(x5Client.shouldOverrideUrlLoading(x5.x5WebView, "https://outside.example/"));
        // Red first, so the later check proves onPageFinished copied the page's pixel at (100, 3)
        // into the status bar.
        x5.getWindow().setStatusBarColor(Color.RED);
        // canGoBack true lets onPageFinished light the back button to 255.
        shadowOf(page(x5)).setCanGoBack(true);
        x5Client.onPageFinished(x5.x5WebView, "https://inside.example/");
        assertEquals(x5.x5WebView.getDrawingCache().getPixel(100, 3), x5.getWindow().getStatusBarColor());
        assertEquals(255, x5.backButton.getImageAlpha());
        // The custom script runs first, and two more follow, for three in all.
        assertEquals("custom()", RecordingWebView.scripts.get(0));
        assertEquals(3, RecordingWebView.scripts.size());
        // The loading layout is still up right after the finish and gone once 5000 ms of looper
        // time pass.
        assertEquals(View.VISIBLE, x5.loadingLayout.getVisibility());
        idle(5000);
        assertEquals(View.GONE, x5.loadingLayout.getVisibility());

        // Second activity: system engine, no internal hosts so every address stays in the page,
        // and the default script off, leaving two scripts.
        PrefsHolder.useX5 = false;
        PrefsHolder.internalHosts = "";
        PrefsHolder.defaultScriptDisabled = true;
        RecordingWebView.scripts.clear();
        BrowserActivity system = start(null);
        WebViewClient client = shadowOf(system.systemWebView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(system.systemWebView, "https://anywhere.example/"));
        client.onPageFinished(system.systemWebView, "https://anywhere.example/");
        assertEquals(2, RecordingWebView.scripts.size());
        idle(5000);
        assertEquals(View.GONE, system.loadingLayout.getVisibility());
    }

    @Test
    public void helperOwnedViewClientsShowProgressAndAddress() {
        BrowserActivity activity = start(null);
        // A helper built straight on the x5 view drives the activity's bar and address field;
        // shouldOverrideUrlLoading returns false even for tel:, shows the progress bar and starts
        // progress that stands at 95 after 400 ms.
        WebViewHelper helper = new WebViewHelper(activity, activity.x5WebView);
        BrowserViewClient x5Client = new BrowserViewClient(1, helper);
        assertFalse(x5Client.shouldOverrideUrlLoading(activity.x5WebView, "tel:123"));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle(400);
        assertEquals(95, helper.progress);
        assertEquals(95, activity.progressBar.getProgress());
        // onPageStarted writes the address into the field; onPageFinished hides the bar and puts
        // the title there instead.
        x5Client.onPageStarted(activity.x5WebView, "https://started.example/", null);
        assertEquals("https://started.example/", activity.urlEditText.getText().toString());
        x5Client.onPageFinished(activity.x5WebView, "https://started.example/");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(activity.x5WebView.getTitle(), activity.urlEditText.getText().toString());

        // The same for the system engine on a fresh WebView outside the activity's layout, whose
        // helper still writes into the activity's address field.
        WebView system = new WebView(activity);
        WebViewHelper systemHelper = new WebViewHelper(activity, system);
        BrowserWebViewClient systemClient = new BrowserWebViewClient(1, systemHelper);
        assertFalse(systemClient.shouldOverrideUrlLoading(system, "https://page.example/"));
        idle(400);
        assertEquals(95, systemHelper.progress);
        systemClient.onPageStarted(system, "https://system.example/", null);
        assertEquals("https://system.example/", activity.urlEditText.getText().toString());
    }

    /**
     * JsResult's constructor taking a ResultReceiver is reached by reflection; the receiver copies
     * getResult into answer[0], so a confirmed alert leaves true there.
     */
    static JsResult jsResult(boolean[] answer) throws Exception {
        return JsResult.class.getConstructor(JsResult.ResultReceiver.class)
                .newInstance((JsResult.ResultReceiver) result -> answer[0] = result.getResult());
    }

    @Test
    public void jsAlertAndConfirmAnswerThePage() throws Exception {
        PrefsHolder.useX5 = false;
        BrowserActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        boolean[] answer = {false};
        // Markup in the message is dropped, leaving Hello; the dialog's window title is
        // js_alert_title, and e0 confirms the alert.
        chrome.onJsAlert(activity.systemWebView, "", "<b>Hello</b>", jsResult(answer));
        MessageDialog alert = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((TextView) alert.findViewById(R.id.d2)).getText().toString());
        assertEquals(activity.getString(R.string.js_alert_title), alert.getWindow().getAttributes().getTitle().toString());
        alert.findViewById(R.id.e0).performClick();
        assertTrue(answer[0]);

        JsResult confirm = jsResult(answer);
        chrome.onJsConfirm(activity.systemWebView, "", "Sure?", confirm);
        // On a confirm, d1 cancels the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.d1).performClick();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void fullscreenVideoTurnsTheScreenAndBackRestoresIt() throws Exception {
        PrefsHolder.useX5 = false;
        // The popup shows on entering fullscreen video, and the orientation setting pins the
        // screen to landscape.
        PrefsHolder.showFullscreenPopup = true;
        PrefsHolder.orientation = "landscape";
        BrowserActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // onShowCustomView sets inFullscreenVideo, hides e2 and the page, and puts the video view
        // straight into the decor view.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(AppInitApplication.inFullscreenVideo);
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertTrue(activity.popupWindow.isShowing());
        // A portrait request is turned back to landscape within 1500 ms of looper time.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        idle(1500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The popup closes after real time, not looper time, so the test sleeps before idle runs
        // what was posted.
        Thread.sleep(2500);
        idle(0);
        assertFalse(activity.popupWindow.isShowing());

        // Leaving calls the callback passed on entry, takes the video out and shows the page
        // again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());

        // Entering again without the popup, then leaving with the back key: the flag clears,
        // orientation returns to the landscape setting, and e2 and dn show.
        PrefsHolder.showFullscreenPopup = false;
        chrome.onShowCustomView(new View(activity), () -> { });
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AppInitApplication.inFullscreenVideo);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dn).getVisibility());
    }

    @Test
    public void pagePermissionRequestsAreGranted() {
        BrowserActivity x5 = start(null);
        // Both engines grant exactly the requested array, the same object, so assertSame holds for
        // each.
        String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        BrowserChromeClient x5Chrome = (BrowserChromeClient) x5.x5WebView.getWebChromeClient();
        x5Chrome.onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://page.example/"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        });
        PrefsHolder.useX5 = false;
        BrowserActivity system = start(null);
        shadowOf(system.systemWebView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://page.example/"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        });
        // Runs any grant posted to the main looper before counting.
        idle(0);
        assertEquals(2, granted.size());
        assertSame(wanted, granted.get(0));
        assertSame(wanted, granted.get(1));
    }

    @Test
    public void noticeLoadsItsAddressOrCloses() {
        // The notice shows noticeMessage, and its positive button loads noticeUrl.
        PrefsHolder.showNotice = true;
        PrefsHolder.noticeMessage = "Read me";
        PrefsHolder.noticeUrl = "https://notice.example/";
        BrowserActivity activity = start(null);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Read me", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://notice.example/", loaded(activity));

        // Negative closes the notice while the activity stays, as noticeCancelable keeps its
        // default here; once it is false, negative finishes the activity.
        activity = start(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        PrefsHolder.noticeCancelable = false;
        activity = start(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, running the looper each time; it returns without
     * failing, so callers assert afterwards.
     */
    static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    @Test
    public void startupCheckTellsWhenTheServiceDoesNotAnswer() throws Exception {
        // A local server answering 204 with no body; while it runs, the startup check passes, with
        // no toast and no finish.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        PrefsHolder.startupCheck = true;
        PrefsHolder.startupCheckValue = "http://127.0.0.1:" + port + "/";
        // finally stops the server even if an assertion fails, which also closes the port for the
        // unanswered case below.
        try {
            BrowserActivity answered = start(null);
            Thread.sleep(500);
            idle(0);
            assertNull(ShadowToast.getLatestToast());
            assertFalse(answered.isFinishing());
        } finally {
            server.stop(0);
        }
        // The server is stopped, so the check's request fails; with startupCheckFlag on,
        // check_failed is toasted and the activity finishes.
        PrefsHolder.startupCheckFlag = true;
        BrowserActivity unanswered = start(null);
        String failed = unanswered.getString(R.string.check_failed);
        waitForToast(failed);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void expiryCheckStaysInForce() throws Exception {
        // The check as shipped: on, and it refuses.
        PrefsHolder.showExpiry = (Boolean) settings.get(PrefsHolder.class.getField("showExpiry"));
        // saveSettings turned expiry off, so the shipped value is taken back from the snapshot; on
        // start the app toasts, opens expiryUrl in another activity and finishes.
        PrefsHolder.expiryUrl = "https://renew.example/";
        BrowserActivity activity = start(null);
        assertEquals("This app has expired.", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://renew.example/"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOptionsShapeTheWindow() {
        // Startup settings: with this list, three permissions are asked for under request code 1.
        PrefsHolder.permissionsEnabled = true;
        PrefsHolder.permissionList = "true,false,true,false";
        PrefsHolder.umengKey = "key";
        // The colour string is parsed into the status bar colour, and landscape sets the requested
        // orientation.
        PrefsHolder.statusBarColor = "#336699";
        PrefsHolder.orientation = "landscape";
        // fullscreen sets FLAG_LAYOUT_NO_LIMITS and short-edge cutout mode; screenshots off sets
        // FLAG_SECURE; the two bar settings hide e2 and cu.
        PrefsHolder.fullscreen = true;
        PrefsHolder.allowScreenshots = false;
        PrefsHolder.showSearchBar = false;
        PrefsHolder.showBottomBar = false;
        BrowserActivity activity = start(null);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Color.parseColor("#336699"), activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cu).getVisibility());
    }

    @Test
    public void webLayoutCountsDownToTheHomePage() {
        // With the web layout, popupContainer shows and nothing loads; after 1.1 s the title reads
        // 2, and by 3.1 s the container is gone and a home address is loaded.
        PrefsHolder.useWebLayout = true;
        BrowserActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.popupContainer.getVisibility());
        assertNull(loaded(activity));
        idle(1100);
        assertEquals("2", activity.pageTitleView.getText().toString());
        idle(2000);
        assertEquals(View.GONE, activity.popupContainer.getVisibility());
        assertTrue(loaded(activity), loaded(activity).startsWith(PrefsHolder.homeUrls));

        activity = start(null);
        // Tapping the title skips the wait: the home address loads at once and loadingContainer
        // hides.
        activity.pageTitleView.performClick();
        assertTrue(loaded(activity).startsWith(PrefsHolder.homeUrls));
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        // After skip the countdown no longer replaces the page the user went to.
        activity.loadUrl("https://elsewhere.example/");
        idle(3100);
        assertEquals("https://elsewhere.example/", loaded(activity));

        activity = start(null);
        // A third start tests the landing view's buttons: e4 hides the error view and reloads,
        // while e3 only hides it.
        ShadowWebView landing = shadowOf(activity.webView);
        activity.errorContainer.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.e4).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals(1, landing.getReloadInvocations());
        activity.errorContainer.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.e3).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        landing.pushEntryToHistory("https://landing.example/1");
        landing.pushEntryToHistory("https://landing.example/2");
        // df and dg go back and forward in the landing view; cw closes the popup, after which the
        // countdown still loads home.
        activity.findViewById(R.id.df).performClick();
        assertEquals(1, landing.getGoBackInvocations());
        activity.findViewById(R.id.dg).performClick();
        assertEquals(1, landing.getGoForwardInvocations());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.popupContainer.getVisibility());
        idle(3000);
        assertTrue(loaded(activity).startsWith(PrefsHolder.homeUrls));
    }

    @Test
    public void busMessageLoadsItsAddress() {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        idle(10);
        // A bus message with code 33221 carries an address that loads as soon as it is posted;
        // after destroy the activity is no longer on the default bus.
        EventMessage message = new EventMessage(33221);
        message.payload = "https://bus.example/";
        EventBus.getDefault().post(message);
        assertEquals("https://bus.example/", loaded(activity));
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
