/*
 * Hosts a configurable web-browser shell that shows pages in one of two web views, an X5-based
 * SwipeWebView or a SystemWebView, and picks between them on every call by checking whether
 * currentView is a DecodeWebView. onCreate reads the PrefsHolder settings to set window flags,
 * orientation, permissions, notice and expiry dialogs and the optional landing layout, then wires
 * the buttons to ActionClickListener codes that call back into this activity. Page loads go
 * through loadUrl, loadHomeUrl, setUrlAndLoad and loadUrlWithHeaders, and EventBus messages and
 * new intents also reach loadUrl. File-chooser and camera results come back through
 * onActivityResult and are handed to whichever pending ValueCallback matches the active web view.
 * Back presses walk the web history first and then fall through to a confirm-or-double-press exit.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.webview.ActionClickListener;
import app.webview.ActionClickListener2;
import app.webview.CancelDismissListener;
import app.webview.EnterKeyListener;
import app.webview.FilePickerClickListener;
import app.webview.MessageDialog;
import app.webview.TickCountdownTimer;

import app.browser.GeoPermissionCallback;

import app.browser.longpress.BrowserUtils;
import app.browser.longpress.CancelableListener;
import app.browser.longpress.EventMessage;
import app.browser.longpress.NoticeUrlListener;
import app.browser.longpress.SettingsCache;
import app.browser.longpress.UrlCheckTask;

import app.task.SwipeTouchListener;
import app.task.TaskRunnable;
import app.task.TitleFocusListener;
import app.task.UrlTextWatcher;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import ui.DelayHandler;
import ui.DialogBuilder;
import ui.DialogParams;
import ui.PermissionDialog;

import app.pelretro.DecodeWebView;

import app.webview2.SwipeWebView;
import app.webview2.SystemWebView;

import display.PixelHelper;

import runner.HeaderRunnable;

import config.PrefsHolder;

import app.shell.R;

import permission.IntentHelper;

import window.WindowHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BrowserActivity extends Activity {

    /**
     * Shares the application-wide main-thread handler, so work posted here runs on the UI thread
     * together with the rest of the app's posts.
     */
    public final Handler mainHandler = AppInitApplication.mainHandler;
    public TextView pageTitleView;
    /**
     * Holds the home URL built by loadHomeUrl, including the appended device hash, and it stays
     * empty until that method runs.
     */
    public String currentUrl = "";
    public ProgressBar progressBar = null;
    public FrameLayout loadingContainer;
    public TextView titleText;
    public Button leftButton, rightButton, bottomButton;
    public View bottomBar;
    /**
     * Self-reference set in onCreate, so dialog and window code in handleBackExit and
     * applyFullScreen must not run before onCreate has assigned it.
     */
    public BrowserActivity activity;
    public FrameLayout errorContainer;
    // 主视图容器和双WebView
    public ViewGroup currentView;
    public SwipeWebView x5WebView;
    public SystemWebView systemWebView;
    /**
     * Set from the launching intent's data URI in onCreate, and when present it replaces the built
     * home URL in loadHomeUrl.
     */
    public URL homeUrl;
    public PopupWindow popupWindow;
    public CountDownTimer countdownTimer;
    public WebView webView;
    /**
     * Camera capture target, delivered to the pending file callback when request code 11 returns
     * RESULT_OK.
     */
    public Uri cameraUri;
    /**
     * Single-Uri callback used on the X5 path, and it is tried only when the array-based
     * filePathCallbackLegacy is not pending.
     */
    public ValueCallback filePathCallback;
    // 文件选择回调
    public ValueCallback filePathCallbackLegacy;
    /**
     * Platform WebView callback used whenever currentView is not a DecodeWebView, and it is
     * cleared after each delivery so that the next chooser can register.
     */
    public android.webkit.ValueCallback filePathCallbackNative;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1, so
     * it shows the latest known answer and not a live check.
     */
    public boolean permissionGranted = false;
    /**
     * At most one permission dialog is kept here, and it is closed before a new one replaces it.
     */
    public PermissionDialog currentDialog;
    /**
     * Static and seeded when the class loads, so the double-press window in handleBackExit also
     * counts from that moment until the first back press resets it.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    public ViewGroup popupContainer;

    public LinearLayout loadingLayout;
    public EditText urlEditText;
    public ImageButton backButton, forwardButton, searchButton, menuButton, homeButton;
    public ImageView logoView;
    /**
     * Gets a message 1 posted with a 10 ms delay near the end of onCreate, and onDestroy drops
     * every message still queued.
     */
    public final DelayHandler delayHandler = new DelayHandler(BrowserActivity.this);

    /**
     * Dims the back and forward buttons of the active web view when there is no history in that
     * direction. ImageView.setAlpha(int) takes 0 to 255, so 255 is fully opaque and 120 is roughly
     * 47 percent.
     */
    public final void updateNavButtons() {
        if (currentView instanceof DecodeWebView)  {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
    }

    /**
     * Resets the flag and then takes one of three API-level branches. On Android 11 and later,
     * all-files access decides the result. On Android 6 and earlier it counts as granted, and in
     * between a runtime permission check decides. If a dialog is shown, this returns false at
     * once; the answer arrives later through the dialog listeners or through
     * onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
            } else {
                // Closes any dialog still showing, so that repeated calls never stack several
                // permission prompts.
                if (currentDialog != null) {
                    currentDialog.close();
                    currentDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                params.positiveButtonText = params.context.getText(R.string.ai);
                // The positive button and the cancel action both use FilePickerClickListener, with
                // modes 1 and 0, so the same class tells the two outcomes apart by that number.
                params.positiveButtonListener = new FilePickerClickListener(this, 1);
                builder.setOnCancelListener(new FilePickerClickListener(this, 0));
                currentDialog = builder.create();
                currentDialog.show();
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            permissionGranted = true;
        } else {
            if (IntentHelper.checkPermission(this, StringDecoder.decodeWrapped(decodeString("")))
                    == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                if (currentDialog != null) {
                    currentDialog.close();
                    currentDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                // Only a cancel listener (mode 2) is set on this branch, and the dialog has no
                // positive button.
                builder.setOnCancelListener(new FilePickerClickListener(this, 2));
                currentDialog = builder.create();
                currentDialog.show();
            }
        }
        return permissionGranted;
    }

    /**
     * Two decoded strings built once when the class loads, each passed through decodeString and
     * then StringDecoder.decodeWrapped.
     */
    public static final String[] decodedStrings = new String[]{StringDecoder.decodeWrapped(decodeString("")),
            StringDecoder.decodeWrapped(decodeString(""))};



    /**
     * Passes a Bundle with two boolean flags and an int of 2 to the X5 extension's
     * invokeMiscMethod under a decoded method name. It does nothing when the X5 view or its
     * extension is null, for example when the X5 core is not loaded.
     */
    public final void enableX5Extension() {
        if (x5WebView != null) {
            if (x5WebView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                String key = StringDecoder.decodeWrapped(decodeString(""));
                data.putBoolean(key, true);
                key = StringDecoder.decodeWrapped(decodeString(""));
                data.putBoolean(key, false);
                key = StringDecoder.decodeWrapped(decodeString(""));
                data.putInt(key, 2);
                key = StringDecoder.decodeWrapped(decodeString(""));
                x5WebView.getX5WebViewExtension().invokeMiscMethod(key, data);
            }

        }

    }

    /**
     * Either asks for confirmation (when confirmExit is set) or uses a two-press rule. For
     * example, a press at t shows a toast and stamps t, and a second press at t+1500 ms finishes
     * the activity and exits the process. A second press at t+2500 ms only shows the toast again.
     */
    public final void handleBackExit() {
        if (PrefsHolder.confirmExit) {

            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.title = activity.getString(R.string.b6);
            messageDialog.message = getString(R.string.an);
            messageDialog.rightButtonText = activity.getString(R.string.ak);
            messageDialog.positiveListener = new FilePickerClickListener(this, 5);
            messageDialog.leftButtonText = getString(R.string.az);
            messageDialog.negativeListener = new FilePickerClickListener(this, 4);
            messageDialog.show();
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process and not just this activity, so nothing else in the app
                // keeps running after a confirmed exit.
                System.exit(0);
            }
        }
    }

    /**
     * Starts Umeng analytics when a key is configured, then builds the permission list from a
     * four-slot flag string. For example, "true,false,true,false" enables groups one and three.
     * Any string that does not split into exactly four parts requests nothing.
     */
    public final void requestConfiguredPermissions() {
        if (!PrefsHolder.umengKey.equals("")) {
            UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
        }
        boolean shouldRequest = false;

        if (PrefsHolder.permissionsEnabled) {
            // Runtime requests are skipped up to Lollipop, since permissions there are granted at
            // install time.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                List<String> permissions = new ArrayList<>();
                String[] groupFlags = PrefsHolder.permissionList.split(",");
                if (groupFlags.length == 4) {
                    boolean firstGroup = Boolean.parseBoolean(groupFlags[0]);
                    boolean secondGroup = Boolean.parseBoolean(groupFlags[1]);
                    boolean thirdGroup = Boolean.parseBoolean(groupFlags[2]);
                    boolean fourthGroup = Boolean.parseBoolean(groupFlags[3]);

                    if (firstGroup) {
                        String firstPermission = StringDecoder.decodeWrapped(decodeString(""));
                        String secondPermission = StringDecoder.decodeWrapped(decodeString(""));
                        // This is the first group, so it assigns shouldRequest instead of OR-ing
                        // into it, and the later groups OR their own checks onto this value.
                        shouldRequest = IntentHelper.checkPermission(this, firstPermission) != PackageManager.PERMISSION_GRANTED
                                || IntentHelper.checkPermission(this, secondPermission) != PackageManager.PERMISSION_GRANTED;
                        permissions.add(firstPermission);
                        permissions.add(secondPermission);
                    }

                    if (secondGroup) {
                        String permission = StringDecoder.decodeWrapped(decodeString(""));
                        shouldRequest = shouldRequest || IntentHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
                        permissions.add(permission);
                    }

                    if (thirdGroup) {
                        String permission = StringDecoder.decodeWrapped(decodeString(""));
                        shouldRequest = shouldRequest || IntentHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
                        permissions.add(permission);
                    }

                    if (fourthGroup) {
                        String firstPermission = StringDecoder.decodeWrapped(decodeString(""));
                        String secondPermission = StringDecoder.decodeWrapped(decodeString(""));
                        shouldRequest = shouldRequest
                                || IntentHelper.checkPermission(this, secondPermission) != PackageManager.PERMISSION_GRANTED
                                || IntentHelper.checkPermission(this, firstPermission) != PackageManager.PERMISSION_GRANTED;
                        permissions.add(secondPermission);
                        permissions.add(firstPermission);
                    }
                }

                // If any single permission is missing, the whole collected list is requested,
                // including the ones already granted.
                if (shouldRequest) {
                    IntentHelper.requestPermissions(this,permissions
                            .toArray(new String[0]));
                }
            }
        }
    }

    /**
     * Checks the URL against four decoded prefixes in order and returns true on the first match,
     * or false if none match.
     */
    public static boolean hasKnownPrefix(BrowserActivity browserActivity, String url) {
        if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
            return true;
        } else if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
            return true;
        } else if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
            return true;
        } else if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
            return true;
        }
        return false;
    }

    // 初始化进度条
    public final void initProgressBar() {
        // The bar takes percent values, so its maximum is 100. If the custom drawable fails to
        // load, the exception is ignored and the default drawable stays.
        progressBar = findViewById(R.id.dn);
        progressBar.setMax(100);
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.cm);
            progressBar.setProgressDrawable(drawable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Base64-decodes the input, splits the decoded text and keeps the second piece, then unescapes
     * quotes and swaps in newlines. Any failure, such as bad Base64 or too few pieces, returns the
     * input unchanged instead of throwing.
     */
    public static String decodeString(String input) {
        String payload;
        try {
            String decoded = new String(Base64.decode(input, Base64.DEFAULT));
            payload = decoded.split("")[1];
        } catch (Exception e) {
            return input;
        }
        return payload.replace("\\'", "'")
                .replace("", "\n")
                .replace("", "");
    }

    /**
     * Handles intent-scheme links. Clearing the component and selector and adding BROWSABLE means
     * only activities that declare a browsable filter can match. If nothing resolves, it falls
     * back to a plain intent with a decoded action. Any parse or launch failure is only logged.
     */
    public static void openIntentUri(BrowserActivity browserActivity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (browserActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                if (url.contains(StringDecoder.decodeWrapped(decodeString("")))) {
                    intent = new Intent(StringDecoder.decodeWrapped(decodeString("")));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(StringDecoder.decodeWrapped(decodeString("")), Uri.parse(url));
                }
            }
            browserActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());

        }
    }

    public static void openUrlExternally(BrowserActivity browserActivity, String url) {
        PackageManager pm = browserActivity.getPackageManager();

        // Lists the installed activities for a decoded action and category, and matches their
        // lower-cased labels in Locale.ROOT so that matching does not depend on the device
        // language.
        Intent queryIntent = new Intent(StringDecoder.decodeWrapped(decodeString("")), null);
        queryIntent.addCategory(StringDecoder.decodeWrapped(decodeString("")));
        List<ResolveInfo> appList = pm.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decodeWrapped(decodeString(""));
        if (appList != null && appList.size() > 0) {
            for (ResolveInfo info : appList) {
                String appName = pm.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                // The first app whose label contains any of three decoded substrings gets an
                // explicit intent and the method returns. The order in which the package manager
                // lists apps therefore decides the winner when several match.
                if (appName.contains(StringDecoder.decodeWrapped(decodeString("")))
                        || appName.contains(StringDecoder.decodeWrapped(decodeString("")))
                        || appName.contains(StringDecoder.decodeWrapped(decodeString("")))) {
                    Intent targetIntent = new Intent();
                    targetIntent.setAction(action);
                    targetIntent.setData(Uri.parse(url));
                    ActivityInfo activityInfo = info.activityInfo;
                    targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    browserActivity.startActivity(targetIntent);
                    return;
                }
            }
        }
        Intent targetIntent = new Intent();
        targetIntent.setAction(action);
        targetIntent.setData(Uri.parse(url));
        // Without a matching app, a chooser opens only if some activity can handle the URL, and
        // otherwise the link is silently dropped.
        if (targetIntent.resolveActivity(browserActivity.getPackageManager()) != null) {
            targetIntent.resolveActivity(browserActivity.getPackageManager());
            browserActivity.startActivity(
                    Intent.createChooser(targetIntent, browserActivity.getString(R.string.aj)));
        }
    }


    // 检查URL响应头后在主线程处理
    public final boolean loadUrlWithHeaders(Activity activity, String url) {
        // Refuses every URL while the bridge setting is off, and returns false after telling the
        // user.
        if (!PrefsHolder.jsBridgeEnabled) {
            BrowserUtils.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }

        // URLs with this prefix never reach the network. A nested prefix wraps the URL twice
        // between decoded pieces and posts the result to the view as TaskRunnable job 7. Either
        // way this path returns true.
        if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
            BrowserUtils.showMessage(this, activity.getString(R.string.bb));

            if (url.startsWith(StringDecoder.decodeWrapped(decodeString("")))) {
                url = StringDecoder.decodeWrapped(decodeString("")) + url
                        + StringDecoder.decodeWrapped(decodeString("")) + url
                        + StringDecoder.decodeWrapped(decodeString(""));

                final String finalUrl = StringDecoder.decodeWrapped(decodeString("")) + url;
                currentView.post(new TaskRunnable(BrowserActivity.this, 7,finalUrl));
            }

            return true;
        }

        // Opens a blocking HTTP GET on the calling thread. Called from the main thread, Android
        // throws NetworkOnMainThreadException, which the catch turns into false, so callers must
        // run this off the UI thread.
        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("GET");
            Map<String, List<String>> headers = connection.getHeaderFields();
            List<String> headerValues = headers.get(StringDecoder.decodeWrapped(decodeString("")));
            // A missing header, or one whose value contains the decoded marker, rejects the URL
            // before any UI work happens.
            if (headerValues == null) {
                connection.disconnect();
                return false;
            }
            String headerText = headerValues.toString();
            if (headerText.contains(StringDecoder.decodeWrapped(decodeString("")))) {
                connection.disconnect();
                return false;
            }
            List<String> extraValues = headers.get(StringDecoder.decodeWrapped(decodeString("")));
            if (extraValues != null) {
                // Stores the second header's list text under the URL as its key, so a later lookup
                // by the same URL can read it.
                BrowserUtils.putSetting(url, extraValues.toString());
            }

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The follow-up UI step runs right away when already on the main thread, and is otherwise
        // posted to the main handler, so it always executes on the UI thread.
        HeaderRunnable headerRunnable = new HeaderRunnable(BrowserActivity.this, activity, url, 3);
        if (AppInitApplication.mainThreadId == android.os.Process.myTid()) {
            headerRunnable.run();
        } else {
            AppInitApplication.mainHandler.post(headerRunnable);
        }

        return true;
    }

    // 加载主页URL
    public final void loadHomeUrl() {
        // homeUrls may hold several comma-separated addresses. With "a,b,c", nextInt(3) picks
        // index 0, 1 or 2 at random on each call.
        currentUrl = PrefsHolder.homeUrls;
        Thread.yield();
        if (currentUrl.contains(",")) {
            String[] urls = currentUrl.split(",");
            Random random = new Random();
            int index = random.nextInt(urls.length);
            currentUrl = urls[index];
        }

        // Adds "&" if the URL already has a query string and "?" if not, then a decoded parameter
        // name that the device hash completes.
        String connector = (currentUrl.contains("?") ? "&" : "?")
                + StringDecoder.decodeWrapped(decodeString(""));
        ContentResolver cr = getContentResolver();
        // The raw identifier joins a secure system setting, the package name and Build.SERIAL, so
        // it differs per device and per app build.
        String deviceId = Settings.Secure.getString(cr, StringDecoder.decodeWrapped(decodeString("")))
                + getPackageName() + Build.SERIAL;
        try {
            // If this algorithm is unavailable, the exception is only printed and the unhashed
            // concatenation is appended as it is.
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digest = messageDigest.digest(deviceId.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, and single digits get a
                // leading zero. For example, byte 0x0A gives "a", which becomes "0a", so each byte
                // is exactly two hex characters.
                String hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            // Keeps only the first 10 hex characters, which are the first five digest bytes.
            deviceId = hexString.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        currentUrl = currentUrl + connector + deviceId;
        loadingLayout.setVisibility(View.VISIBLE);

        // A URL passed in through the launching intent takes precedence, but currentUrl still
        // keeps the built home address.
        loadUrl(this.homeUrl == null ? this.currentUrl : this.homeUrl.toString());
        popupContainer.setVisibility(View.GONE);
    }

    // 加载URL（自动使用当前视图）
    public final void loadUrl(String url) {
        try {
            if (currentView == null) {
                return;
            }
            if (currentView instanceof DecodeWebView)  {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            currentView.requestFocus();

        } catch (Exception ignored) {
        }
    }

    // 处理文件选择结果
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (currentView instanceof DecodeWebView) {
            if (requestCode != 10000 || filePathCallbackLegacy == null) {
                return;
            } else {

                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                // Delivering and then clearing the callback ends this chooser session, so the web
                // view can open a new file chooser.
                filePathCallbackLegacy.onReceiveValue(results);
                filePathCallbackLegacy = null;
            }
        } else if (requestCode == 10000 && filePathCallbackNative != null) {

            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }

                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

            }


            filePathCallbackNative.onReceiveValue(results);
            filePathCallbackNative = null;
        }


    }

    /**
     * Shows the typed text and then loads a fixed decoded address when the text contains one of
     * four decoded markers, with the first match winning. Any other text only updates the field.
     */
    public final void setUrlAndLoad(String url) {
        urlEditText.setText(url);
        Thread.currentThread();
        if (url.contains(StringDecoder.decodeWrapped(decodeString("")))) {
            loadUrl(StringDecoder.decodeWrapped(decodeString("")));
        } else if (url.contains(StringDecoder.decodeWrapped(decodeString("")))) {
            loadUrl(StringDecoder.decodeWrapped(decodeString("")));
        } else if (url.contains(StringDecoder.decodeWrapped(decodeString("")))) {
            loadUrl(StringDecoder.decodeWrapped(decodeString("")));
        } else if (url.contains(StringDecoder.decodeWrapped(decodeString("")))) {
            loadUrl(StringDecoder.decodeWrapped(decodeString("")));
        }

    }

    /**
     * EventBus delivers these on the main thread. Type 33221 loads the string payload as a URL.
     * Type 332341 starts a 1500 ms timer that ticks every 500 ms in mode 1, and both checks run
     * independently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(EventMessage event) {
        if (event.type == 33221) {
            loadUrl((String) event.payload);
        }
        if (event.type == 332341) {
            new TickCountdownTimer(BrowserActivity.this, 1500L, 500L, 1).start();
        }
    }

    /**
     * Prepares the share data first, then offers three items whose taps are handled by
     * FilePickerClickListener mode 3. Closing the dialog is handled by CancelDismissListener.
     */
    public final void showShareDialog() {
        PrefsHolder.prepareShare(this);
        String[] items = {getString(R.string.ag),
                getString(R.string.at),
                getString(R.string.ae)};
        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.items = items;
        params.itemsListener = new FilePickerClickListener(this, 3);
        params.dismissListener = new CancelDismissListener(this);
        builder.create().show();

    }

    public static void noOp(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    /**
     * First routes camera results, where only request code 11 with RESULT_OK delivers cameraUri.
     * Any cancel resolves every pending callback with null. A chooser result with code 10000 is
     * then handled, and after a cancel those callbacks are already null, so that part returns
     * early.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("==", StringDecoder.decodeWrapped(decodeString(""))
                + requestCode + StringDecoder.decodeWrapped(decodeString(""))
                + resultCode + StringDecoder.decodeWrapped(decodeString(""))
                + data);
        if (resultCode == RESULT_OK) {

            if (currentView instanceof DecodeWebView) {
                if (requestCode != 0 && requestCode == 11) {
                    // On the X5 path the array callback is preferred, and the single-Uri callback
                    // is used only when no array callback is pending.
                    if (filePathCallbackLegacy != null) {
                        filePathCallbackLegacy.onReceiveValue(new Uri[]{cameraUri});
                        filePathCallbackLegacy = null;
                    } else if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(cameraUri);
                        filePathCallback = null;
                    }
                }
            } else {
                if (requestCode != 0 && requestCode == 11) {
                    if (filePathCallbackNative != null) {
                        filePathCallbackNative.onReceiveValue(new Uri[]{cameraUri});
                        filePathCallbackNative = null;
                    }
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            cancelFileChooser();
        }
        // The chooser path on the X5 side hands a single-Uri callback data.getData() directly, and
        // passes array callbacks to handleFileChooserResult for multi-select parsing.
        if (requestCode == 10000) {
            Uri result = null;
            if (currentView instanceof DecodeWebView) {
                if (filePathCallback == null && filePathCallbackLegacy == null) {
                    return;
                }
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (filePathCallbackLegacy == null) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {
                // On the system path the result always goes through handleFileChooserResult, which
                // also re-checks the request code and the callback.
                if (filePathCallbackNative == null) {
                    return;
                }
                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }
                if (filePathCallbackNative != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }

            }

        }

    }

    @Override
    public final void onBackPressed() {
        if (currentView instanceof DecodeWebView) {
            if (currentView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleBackExit();
            }

        } else {
            if (currentView != null && systemWebView.canGoBack()) {
                systemWebView.goBack();
            } else {
                handleBackExit();
            }
        }


    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before setContentView so that the layout is measured with the
        // cutout and no-limits settings already in effect.
        super.onCreate(savedInstanceState);
        this.activity = this;

        // 根据全屏配置调整窗口属性
        if (PrefsHolder.fullscreen) {
            int sdkInt = Build.VERSION.SDK_INT;
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (sdkInt >= Build.VERSION_CODES.P) {
                WindowHelper.setCutoutMode(lp);
            }

            getWindow().setAttributes(lp);
        }

        // Color.parseColor throws IllegalArgumentException on a malformed value, so a non-empty
        // configured color must be a valid color string.
        if (!"".equals(PrefsHolder.statusBarColor)) {
            PixelHelper.setStatusBarColor(
                    this,
                    Color.parseColor(PrefsHolder.statusBarColor));
        }

        if (!"".equals(PrefsHolder.orientation)) {
            // Only an exact match with the decoded value gives portrait, and any other non-empty
            // setting gives landscape.
            if (decodeString("").equals(PrefsHolder.orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }

        // A relaunch that only brings an existing task to the front finishes this new instance at
        // once, so two browser screens never stack.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        Hashtable cache = SettingsCache.cache;
        String cacheKey = StringDecoder.decodeWrapped(decodeString(""));
        String cachedValue;
        if (cache.containsKey(cacheKey)) {
            cachedValue = (String) cache.get(cacheKey);
        } else {
            cachedValue = decodeString("");
        }
        // Compares the cached start flag with a decoded marker. When the key is missing, a decoded
        // default stands in for the cached value.
        boolean firstRun = cachedValue.equals(decodeString(""));

        if (!PrefsHolder.useWebLayout) {
            // Without the web layout there is no landing flow, so every start is handled as a
            // first run.
            firstRun = true;
        }

        if (firstRun) {
            // Runtime permissions are requested only on a first run, or on every start when the
            // web layout is off.
            requestConfiguredPermissions();
        }

        setContentView(R.layout.aa);

        View menuView = getLayoutInflater().inflate(R.layout.ae, null);
        popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        menuView.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this,3));

        menuView.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this,6));


        EventBus eventBus = EventBus.getDefault();
        boolean registered = false;
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Only a syntactically valid URL is kept. Otherwise homeUrl stays null and
                    // loadHomeUrl uses the built home address.
                    homeUrl = new URL(uri.toString());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }

        try {
            int sdkLevel = Integer.parseInt(Build.VERSION.SDK);
            if (sdkLevel >= Build.VERSION_CODES.HONEYCOMB)
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }

        popupContainer = findViewById(R.id.d9);

        loadingLayout = findViewById(R.id.d8);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        if (!PrefsHolder.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = findViewById(R.id.cv);
        forwardButton = findViewById(R.id.cy);
        homeButton = findViewById(R.id.cx);
        menuButton = findViewById(R.id.cz);
        urlEditText = findViewById(R.id.dy);
        searchButton = findViewById(R.id.d0);
        logoView = findViewById(R.id.cs);

        findViewById(R.id.e2).setVisibility(PrefsHolder.showSearchBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(PrefsHolder.showBottomBar ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(new ActionClickListener(this,4));
        forwardButton.setOnClickListener(new ActionClickListener(this,5));

        urlEditText.setOnKeyListener(new EnterKeyListener(this));

        searchButton.setOnClickListener(new ActionClickListener(this,7));

        urlEditText.setOnFocusChangeListener(new TitleFocusListener(this,1));

        urlEditText.addTextChangedListener(new UrlTextWatcher(this,1));

        menuButton.setOnClickListener(new ActionClickListener(this,8));

        homeButton.setOnClickListener(new ActionClickListener(this,9));
        logoView.setOnClickListener(new ActionClickListener(this,10));

        // Posts message 1 after 10 ms, so the handler runs once this method has returned and the
        // layout is set.
        delayHandler.sendEmptyMessageDelayed(1, 10L);

        // The notice dialog can only be closed with its buttons. The negative button gets the
        // configured cancel flag, and the positive button opens the notice URL.
        if (PrefsHolder.showNotice) {
            String msg = PrefsHolder.noticeMessage;
            String url = PrefsHolder.noticeUrl;
            boolean cancel = PrefsHolder.noticeCancelable;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.b6));
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.ai),
                    new CancelableListener(cancel));
            builder.setPositiveButton(getString(R.string.ak),
                    new NoticeUrlListener(this, url));

            AlertDialog dialog = builder.create();
            if (!cancel) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }

        if (PrefsHolder.startupCheck) {
            String checkValue = PrefsHolder.startupCheckValue;
            boolean checkFlag = PrefsHolder.startupCheckFlag;

            // Requests a decoded permission together with a second one when the first is missing,
            // and then runs UrlCheckTask on its own thread so its work stays off the UI thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission = StringDecoder.decodeWrapped(decodeString(""));
                if (IntentHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    IntentHelper.requestPermissions(this, new String[] {
                            StringDecoder.decodeWrapped(decodeString("")), permission });
                }
            }

            new Thread(new UrlCheckTask(this, checkValue, checkFlag)).start();
        }

        // The label lets the expired branch skip the device-key check below once its blocking
        // dialog is showing.
        expiryCheck:
        if (PrefsHolder.showExpiry) {
            String expiryTitle = PrefsHolder.expiryTitle;
            String expiryUrl = PrefsHolder.expiryUrl;

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            String date = StringDecoder.decodeWrapped(decodeString(""));
            String exDate = preferences.getString(date, "");
            if (!exDate.equals("")) {
                String oldDate = getPreferences(MODE_PRIVATE).getString(date, "");
                // The stored text is parsed with the Date(String) constructor. A date at or before
                // now counts as expired and shows a non-cancelable dialog. A future date only
                // shows a toast with the formatted expiry time.
                Date date1 = new Date(oldDate);
                Date currentDate = new Date();
                if (date1.compareTo(currentDate) <= 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog
                            .setMessage(StringDecoder.decodeWrapped(decodeString("")));
                    alertDialog.setTitle(StringDecoder.decodeWrapped(decodeString("")));
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeWrapped(decodeString("")),
                            new GeoPermissionCallback(this, expiryTitle, expiryUrl));
                    alertDialog.show();
                    break expiryCheck;
                } else {
                    String prefix = StringDecoder.decodeWrapped(decodeString(""));
                    String sdf = StringDecoder.decodeWrapped(decodeString(""));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sdf);
                    // 输出时间
                    String time = getPreferences(MODE_PRIVATE).getString(date, "");
                    Toast.makeText(
                            this,
                            prefix
                                    + simpleDateFormat.format(new Date(time))
                                    + StringDecoder.decodeWrapped(decodeString("")),
                            Toast.LENGTH_LONG).show();
                }
            }

            SharedPreferences preferences2 = getPreferences(MODE_PRIVATE);
            date = StringDecoder.decodeWrapped(decodeString(""));
            String deviceId = preferences2.getString(date, "");
            // When the stored value equals a decoded marker, a second stored value must match
            // PrefsHolder.getDeviceKey. A mismatch, or a stored value other than the marker, opens
            // the configured link.
            if (deviceId.equals(decodeString(""))) {
                SharedPreferences preferences1 = getPreferences(MODE_PRIVATE);
                date = StringDecoder.decodeWrapped(decodeString(""));
                deviceId = preferences1.getString(date, "");

                if (!deviceId.equals(PrefsHolder.getDeviceKey(this))) {
                    PrefsHolder.openLink(this, expiryTitle, expiryUrl);
                }
            } else {
                PrefsHolder.openLink(this, expiryTitle, expiryUrl);
            }
        }

        // 根据网页布局配置显示/隐藏容器
        popupContainer.setVisibility(
                PrefsHolder.useWebLayout ? View.VISIBLE : View.GONE);
        new EditText(BrowserActivity.this).setOnTouchListener(
                new SwipeTouchListener(1,BrowserActivity.this));
        titleText = findViewById(R.id.dj);
        leftButton = findViewById(R.id.dh);
        rightButton = findViewById(R.id.dk);
        bottomButton = findViewById(R.id.di);
        bottomBar = findViewById(R.id.d7);

        if (!PrefsHolder.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Without the web layout, setup ends here, and the retry, landing and countdown views
        // below are never wired.
        if (!PrefsHolder.useWebLayout) {
            return;
        } else {

            ImageView errorIcon = findViewById(R.id.dd);
            webView = findViewById(R.id.eb);
            loadingContainer = findViewById(R.id.dc);
            TextView retry = findViewById(R.id.e4);
            TextView dismiss = findViewById(R.id.e3);
            errorContainer = findViewById(R.id.db);
            TextView title =
                    findViewById(R.id.d3);

            this.pageTitleView = title;

            // A repeat start with landing enabled shows the loading container and hides the title.
            // Otherwise the container is hidden, and with landing on, a cached value different
            // from the marker restarts this activity and finishes the current one.
            if (!firstRun && PrefsHolder.useLanding) {
                if (title != null) {
                    title.setVisibility(View.GONE);
                }

                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }

                if (PrefsHolder.useLanding) {
                    Hashtable landingCache = SettingsCache.cache;
                    String landingKey = StringDecoder.decodeWrapped(decodeString(""));
                    String landingValue;
                    if (landingCache.containsKey(landingKey)) {
                        landingValue = (String) landingCache.get(landingKey);
                    } else {
                        landingValue = decodeString("");
                    }
                    if (!landingValue.equals(decodeString(""))) {
                        startActivity(new Intent(this, BrowserActivity.class));
                        finish();
                    }
                }
            }

            retry.setOnClickListener(new ActionClickListener(this,11));

            dismiss.setOnClickListener(new ActionClickListener(this,12));

            // The error icon and the title share ActionClickListener2 and pass the first-run flag
            // with modes 0 and 1, so both clicks can behave differently on a first run.
            errorIcon.setOnClickListener(
                    new ActionClickListener2(this, firstRun, 0));

            title.setOnClickListener(
                    new ActionClickListener2(this, firstRun, 1));

            findViewById(R.id.df).setOnClickListener(new ActionClickListener(this,13));

            findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this,14));

            findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this,0));

            title.setVisibility(View.GONE);
            // The countdown runs for 3000 ms with 1000 ms ticks in mode 0, but only when landing
            // is off or this is a first run. The title shows during it only if showProgress is
            // set.
            if (!PrefsHolder.useLanding || firstRun) {
                if (!PrefsHolder.showProgress) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }
                countdownTimer = new TickCountdownTimer(BrowserActivity.this,
                        3 * 1000L, 1000L,0).start();
            }
            return;
        }
    }

    @Override
    public final void onDestroy() {
        // Drops queued delayed messages so none of them runs against a destroyed activity.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        if (currentView != null) {
            // Only the active web view is destroyed, chosen by the same currentView test used for
            // loading.
            if (currentView instanceof DecodeWebView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The special handling applies only while a full-screen video is showing: back leaves
        // video mode, restores the configured orientation and re-applies the configured
        // full-screen state.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && AppInitApplication.inFullscreenVideo) {
            AppInitApplication.inFullscreenVideo = false;
            if (!"".equals(PrefsHolder.orientation)) {
                if (decodeString("").equals(PrefsHolder.orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }

            applyFullScreen(PrefsHolder.fullscreen);

            // With backGoesWeb set, the same press also steps back in the web history and
            // refreshes the arrow buttons, then consumes the key. With no history left, default
            // Activity handling takes over.
            if (PrefsHolder.backGoesWeb) {
                if (currentView instanceof DecodeWebView) {
                    if (currentView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else {
                    if (currentView != null && systemWebView.canGoBack()) {
                        systemWebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null) {
            if (currentView != null
                    && intent.getData() != null) {
                loadUrl(intent.getData().toString());
            }

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only request code 1 updates the flag, and only the first grant result is read, so an
        // empty result array counts as denied.
        if (requestCode == 1) {
            permissionGranted =
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Answers every pending callback of the active view type with null, so the web view stops
     * waiting for a file, and clears them for the next request.
     */
    public final void cancelFileChooser() {
        if (currentView instanceof DecodeWebView) {
            if (filePathCallbackLegacy != null) {
                filePathCallbackLegacy.onReceiveValue(null);
                filePathCallbackLegacy = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else {
            if (filePathCallbackNative != null) {
                filePathCallbackNative.onReceiveValue(null);
                filePathCallbackNative = null;
            }
        }

    }

    /**
     * The search and bottom bars are toggled only if the settings show them at all, while the
     * progress bar always follows the flag. The mask limits setFlags to FLAG_FULLSCREEN, leaving
     * the other window flags unchanged.
     */
    public final void applyFullScreen(boolean fullscreen) {
        if (PrefsHolder.showSearchBar) {
            findViewById(R.id.e2).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        if (PrefsHolder.showBottomBar) {
            findViewById(R.id.cu).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.dn).setVisibility(fullscreen ? View.GONE : View.VISIBLE);

        int flag = fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
