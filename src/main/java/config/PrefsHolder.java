package config;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.browser2.BrowserActivity;

/**
 * The shell's settings, with the defaults of a plain browser.
 */
public final class PrefsHolder {
    // Start
    public static String homeUrls = "https://www.example.com/";
    public static boolean useX5 = true;
    public static boolean useWebLayout = false;
    public static boolean useLanding = false;
    public static boolean showProgress = true;
    public static boolean homeLocked = false;
    // Window
    public static boolean fullscreen = false;
    public static boolean disableFullscreen = false;
    public static boolean showFullscreenPopup = false;
    public static String statusBarColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots = true;
    public static boolean showSearchBar = true;
    public static boolean showBottomBar = true;
    public static String customTitle = "";
    // Navigation
    public static boolean backGoesWeb = true;
    public static boolean confirmExit = false;
    public static String internalHosts = "";
    public static boolean jsBridgeEnabled = false;
    public static boolean requireLongPressConfirm = true;
    // Page scripts
    public static String customScript = "";
    public static boolean defaultScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    // Start-up notice, check and expiry
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable = true;
    public static boolean startupCheck = false;
    public static String startupCheckValue = "";
    public static boolean startupCheckFlag = false;
    public static boolean showExpiry = true;
    public static String expiryTitle = "This app has expired.";
    public static String expiryUrl = "";
    // Permissions and analytics
    public static boolean permissionsEnabled = false;
    public static String permissionList = "false,false,false,false";
    public static String umengKey = "";

    private PrefsHolder() {
    }

    // A key computed from this device: the digest of its Android id and the package name.
    public static String getDeviceKey(Context context) {
        String source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes())) {
                key.append(String.format("%02x", b & 255));
            }
            return key.toString();
        } catch (Exception e) {
            return source;
        }
    }

    // The expiry answer: tells the title, opens the address elsewhere and closes the screen.
    public static void openLink(Context context, String title, String url) {
        Toast.makeText(context, title, Toast.LENGTH_LONG).show();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // Where a photo taken for an upload is written: a new picture entry the camera app may write.
    public static void prepareShare(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "upload_" + System.currentTimeMillis() + ".jpg");
        ((BrowserActivity) activity).cameraUri =
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // Before the long-press list shows: a haptic tick.
    public static void prepareLongPressMenu(Activity activity) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    // Writes a data URL's Base64 payload to path as bytes.
    public static void writeDataToFile(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
