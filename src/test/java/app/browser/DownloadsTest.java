package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import alert.BridgeHolder;
import app.browser2.BrowserActivity;
import app.shell.R;
import app.task.ActionClickListener;
import app.task.TaskRunnable;
import app.webview.DownloadProgressCallback;
import config.PrefsHolder;
import download.RequestConfig;
import runner.HeaderRunnable;

/** Uploads, downloads, saved files and the long-press list, from where the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    // A GIF's first bytes: enough for its type to be read back.
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0};
    private static final String GIF_URL = "data:image/gif;base64," + Base64.encodeToString(GIF, Base64.NO_WRAP);
    private static final String NOWHERE = "http://127.0.0.1:1/"; // a closed port: nothing is fetched

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final boolean useX5 = PrefsHolder.useX5;
    private final boolean jsBridge = PrefsHolder.jsBridgeEnabled;
    private final boolean confirm = PrefsHolder.requireLongPressConfirm;
    private final boolean expiry = PrefsHolder.showExpiry;
    private final List<File> written = new ArrayList<>();
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void storage() {
        // The tests reach the screen behind the expiry check, which is on as the app ships.
        PrefsHolder.showExpiry = false;
        // Environment.isExternalStorageManager reads the first shared-storage folder, as a device has.
        ShadowEnvironment.addExternalDir("shared");
    }

    @After
    public void restore() {
        PrefsHolder.useX5 = useX5;
        PrefsHolder.jsBridgeEnabled = jsBridge;
        PrefsHolder.requireLongPressConfirm = confirm;
        PrefsHolder.showExpiry = expiry;
        written.forEach(File::delete);
        if (server != null) {
            server.stop(0);
        }
    }

    private static BrowserActivity start(boolean x5) {
        PrefsHolder.useX5 = x5;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return activity;
    }

    private String serve(int status, byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Background threads finish while the main looper runs what they post.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void denyAllFilesAccess(Activity activity) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    // Another app that opens addresses, where openUrlExternally looks (its action and category are hidden: "").
    private static void installOtherApp(Activity activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.browser";
        info.activityInfo.name = "other.browser.Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "other.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("", null).addCategory(""), info);
    }

    private static void assertHandedOn(Activity activity, String url) {
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals("other.browser", handed.getComponent().getPackageName());
        assertEquals(Uri.parse(url), handed.getData());
    }

    private static String clipText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void chooseSource(int item) {
        ((ListView) shadowOf(dialog()).getView()).performItemClick(null, item, item);
        idle();
    }

    // The picker or camera the source list started answers with code and data.
    private static IntentForResult answer(Activity activity, int code, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, code, data);
        return started;
    }

    // The engine's long press on the page: its hit test result, then the listener the app set.
    private static boolean longPress(BrowserActivity activity, int type, String url) {
        WebView page = activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        return shadowOf(page).getOnLongClickListener().onLongClick(page);
    }

    // System page: the source list, the file picker, the chosen file reaches the page.
    @Test
    public void systemPageUploadsChosenFile() {
        BrowserActivity activity = start(false);
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(activity.systemWebView).getWebChromeClient().onShowFileChooser(activity.systemWebView, answers::add, null);
        AlertDialog list = dialog();
        chooseSource(1);
        assertFalse(list.isShowing());
        assertTrue(answers.isEmpty());

        Uri file = Uri.parse("content://files/1");
        IntentForResult picker = answer(activity, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(10000, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{file}, answers.get(0));
    }

    // X5 page: a photo taken into cameraUri reaches the page.
    @Test
    public void x5PageUploadsPhoto() {
        BrowserActivity activity = start(true);
        List<Uri[]> answers = new ArrayList<>();
        activity.x5WebView.getWebChromeClient().onShowFileChooser(activity.x5WebView, answers::add, null);
        chooseSource(0);

        IntentForResult camera = answer(activity, Activity.RESULT_OK, null);
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(activity.cameraUri);
        assertEquals(activity.cameraUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertArrayEquals(new Uri[]{activity.cameraUri}, answers.get(0));
    }

    @Test
    public void uploadWithoutChoiceIsCancelled() {
        BrowserActivity activity = start(false);
        List<Uri[]> answers = new ArrayList<>();
        WebView page = activity.systemWebView;

        // The list left with back, its own cancel item, and a picker that came back empty.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        dialog().cancel();
        idle();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        chooseSource(2);
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        chooseSource(1);
        answer(activity, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList(null, null, null), answers);
    }

    @Test
    public void x5PickerAnswersMultipleAndSingleInputs() {
        BrowserActivity activity = start(true);
        Uri first = Uri.parse("content://files/1");
        Uri second = Uri.parse("content://files/2");

        // A multiple input gets every file the picker returns as clip data.
        List<Uri[]> many = new ArrayList<>();
        activity.x5WebView.getWebChromeClient().onShowFileChooser(activity.x5WebView, many::add, null);
        chooseSource(1);
        Intent clips = new Intent();
        clips.setClipData(new ClipData("files", new String[]{"*/*"}, new ClipData.Item(first)));
        clips.getClipData().addItem(new ClipData.Item(second));
        answer(activity, Activity.RESULT_OK, clips);
        assertArrayEquals(new Uri[]{first, second}, many.get(0));

        // The older single-file input gets the one file.
        List<Uri> one = new ArrayList<>();
        activity.x5WebView.getWebChromeClient().openFileChooser(one::add, "*/*", "");
        chooseSource(1);
        answer(activity, Activity.RESULT_OK, new Intent().setData(first));
        assertEquals(List.of(first), one);
    }

    @Test
    public void storageDialogOpensAllFilesSettingOrCancelsUpload() {
        BrowserActivity activity = start(false);
        assertTrue(activity.checkStoragePermission());
        assertNull(dialog());

        denyAllFilesAccess(activity);
        assertFalse(activity.checkStoragePermission());
        AlertDialog first = dialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, setting.getAction());
        assertEquals(Uri.parse("package:app.shell"), setting.getData());

        List<Object> answers = new ArrayList<>();
        activity.filePathCallbackNative = answers::add;
        assertFalse(activity.checkStoragePermission());
        assertFalse(first.isShowing());
        dialog().cancel();
        idle();
        assertEquals(Arrays.asList((Object) null), answers);
    }

    // Bridge off: a page's download goes to another app (DeferredTask 11) after a message.
    @Test
    public void pageDownloadGoesToAnotherApp() throws Exception {
        BrowserActivity activity = start(false);
        installOtherApp(activity);
        PrefsHolder.jsBridgeEnabled = false;

        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(NOWHERE + "f.zip", "", "", "", 10);

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertHandedOn(activity, NOWHERE + "f.zip");
        assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
    }

    // Bridge on: the hidden prefixes are all "", so the address is built as address+address and loaded.
    @Test
    public void pageDownloadWithBridgeLoadsBuiltAddress() throws Exception {
        BrowserActivity activity = start(false);
        PrefsHolder.jsBridgeEnabled = true;
        String url = NOWHERE + "f.zip";

        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", 10);

        await(() -> (url + url).equals(shadowOf(activity.systemWebView).getLastLoadedUrl()));
        assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The download bar starts the download; its other buttons; a failed download tells the user.
    @Test
    public void downloadBarStartsDownloadAndReportsFailure() throws Exception {
        BrowserActivity activity = start(true);
        String url = serve(404, new byte[0]) + "/missing.bin";

        new HeaderRunnable(activity, activity, url, 3).run();

        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertFalse(activity.leftButton.isEnabled());
        assertTrue(activity.rightButton.isEnabled());
        activity.rightButton.performClick();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());

        await(() -> activity.leftButton.isEnabled());
        assertEquals(List.of("/missing.bin"), requested);
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.rightButton.isEnabled());

        activity.bottomButton.performClick();
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
    }

    // The bar's listener on a finished download, into a folder of the test's (mode 2's own
    // folder is a device path outside the test's reach).
    @Test
    public void finishedDownloadShowsSavedFileDialog() throws Exception {
        BrowserActivity activity = start(true);
        String url = serve(200, "saved body".getBytes()) + "/notes.txt";
        RequestConfig config = new RequestConfig(url);
        config.path = tmp.getRoot() + "/";
        config.overwrite = true;
        config.listener = new DownloadProgressCallback(new ActionClickListener(activity, url, 2));
        activity.leftButton.setEnabled(false);
        activity.rightButton.setEnabled(true);

        config.start();

        await(() -> dialog() != null);
        File saved = new File(tmp.getRoot(), "notes.txt");
        assertEquals("saved body", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("100%", activity.titleText.getText().toString());
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.rightButton.isEnabled());
        assertEquals(activity.getString(R.string.ap, saved), shadowOf(dialog()).getMessage().toString());
        List<Intent> told = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Uri.parse(saved.getAbsolutePath()), told.get(told.size() - 1).getData());

        AlertDialog done = dialog();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(done.isShowing());
    }

    // A data: URL saved in the working folder (the hidden folder is ""), its type read from its bytes.
    @Test
    public void dataUrlIsSavedUnderTypeReadFromItsBytes() throws Exception {
        BrowserActivity activity = start(true);
        String name = "dl-test-saved.img";
        String savedName = name.replace("", ".gif"); // the hidden extension, "", is replaced everywhere
        written.add(new File(name));
        written.add(new File(savedName));

        new DownloadTask(activity, name, GIF_URL, 0).run();

        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(new File(name).exists());
        assertArrayEquals(GIF, Files.readAllBytes(new File(savedName).toPath()));
        assertEquals(activity.getString(R.string.file_saved, savedName), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(savedName).getAbsolutePath()));
    }

    @Test
    public void dataUrlSaveRefusals() throws Exception {
        BrowserActivity activity = start(true);
        File bad = new File("dl-test-bad.png");
        written.add(bad);
        written.add(new File(bad.getName().replace("", ".")));

        // A name without an extension, and an unknown type with no name: the bad-name message.
        new DownloadTask(activity, "dl-test-noext", GIF_URL, 0).run();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(new File("dl-test-noext").exists());
        new DownloadTask(activity, "", "data:no/such;base64,AAAA", 0).run();
        assertEquals(2, ShadowToast.shownToastCount());

        // A payload that is not Base64: the error message and no file.
        new DownloadTask(activity, bad.getName(), "data:image/png;base64,A", 0).run();
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(bad.exists());

        // Without all-files access: the storage dialog and nothing written.
        denyAllFilesAccess(activity);
        new DownloadTask(activity, bad.getName(), GIF_URL, 0).run();
        assertEquals(activity.getString(R.string.as), shadowOf(dialog()).getMessage().toString());
        assertFalse(bad.exists());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // Both pages: the long-press list on an image; "open" loads it, "copy" puts its address on the clipboard.
    @Test
    public void longPressListOpensOrCopiesImage() {
        BrowserActivity system = start(false);
        assertTrue(longPress(system, WebView.HitTestResult.IMAGE_TYPE, NOWHERE + "a.png"));
        AlertDialog list = dialog();
        assertArrayEquals(new CharSequence[]{system.getString(R.string.b4), system.getString(R.string.b8),
                system.getString(R.string.b7), system.getString(R.string.ai)}, shadowOf(list).getItems());
        shadowOf(list).clickOnItem(1);
        assertEquals(NOWHERE + "a.png", shadowOf(system.systemWebView).getLastLoadedUrl());
        assertFalse(list.isShowing());

        BrowserActivity x5 = start(true);
        assertTrue(longPress(x5, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, NOWHERE + "b.png"));
        shadowOf(dialog()).clickOnItem(2);
        assertEquals(NOWHERE + "b.png", clipText(x5));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void longPressSaveChoicesAndClose() throws Exception {
        BrowserActivity activity = start(false);
        String image = serve(404, new byte[0]) + "/c.png";

        // Save on an http image: the download bar takes it.
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        await(() -> activity.leftButton.isEnabled());
        assertEquals(List.of("/c.png"), requested);

        // Save on a data: image: DownloadTask names it from the hidden characters (""), which fails: a message.
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, GIF_URL);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Close: only the list closes.
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        AlertDialog list = dialog();
        shadowOf(list).clickOnItem(3);
        idle();
        assertFalse(list.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(List.of("/c.png"), requested);
    }

    @Test
    public void longPressWithoutList() {
        BrowserActivity activity = start(false);

        // Not an image: the press is not taken.
        assertFalse(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, NOWHERE));
        assertNull(dialog());

        // Confirmation off: the press is taken and no list shows.
        PrefsHolder.requireLongPressConfirm = false;
        assertTrue(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, NOWHERE + "a.png"));
        assertNull(dialog());

        // Without all-files access: the storage dialog instead of the list.
        PrefsHolder.requireLongPressConfirm = true;
        denyAllFilesAccess(activity);
        assertFalse(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, NOWHERE + "a.png"));
        assertEquals(activity.getString(R.string.as), shadowOf(dialog()).getMessage().toString());
    }

    // Task 7 loads an address in the page; task 8, bridge off, hands it to another app (DeferredTask 10).
    @Test
    public void tasksLoadAddressOrHandItOn() {
        BrowserActivity activity = start(true);
        new TaskRunnable(activity, 7, NOWHERE + "seven").run();
        assertEquals(NOWHERE + "seven", activity.x5WebView.getUrl());

        installOtherApp(activity);
        PrefsHolder.jsBridgeEnabled = false;
        BridgeHolder holder = new BridgeHolder();
        holder.bridge = activity;
        new TaskRunnable(holder, 8, NOWHERE + "eight").run();
        idle();
        assertHandedOn(activity, NOWHERE + "eight");
    }

    // A field's text copied to the clipboard, with a message.
    @Test
    public void fieldTextIsCopiedToClipboard() {
        BrowserActivity activity = start(true);
        EditText field = new EditText(activity);
        field.setText("device-key-123");

        new ActionClickListener(activity, field).onClick(field);

        assertEquals("device-key-123", clipText(activity));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
