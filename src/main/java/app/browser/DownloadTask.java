/*
 * Writes the payload of a data URL to a file and then reports the final path by toast. The
 * constructor only stores its arguments, and run() does all the work. run() first resolves its
 * text constants through decode and StringDecoder.decodeWrapped, and cuts the requested name down
 * to its last path segment. If that name is empty, run() builds one from a prefix, four random
 * characters and the extension MimeTypeMap gives for the URL's MIME type. It then strips the data
 * URL header, writes the payload, may rename the file to a detected type, and registers the file.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser2.StringDecoder;
import app.browser2.BrowserActivity;

import config.PrefsHolder;

import util.ToastUtils;

import app.files.HashUtil;

import app.media.ConfigHolder;

import permission.IntentHelper;

import app.shell.R;

/**
 * Saves the payload of a data URL into a file and reports the result with a toast.
 */
public final class DownloadTask implements Runnable {
    /**
     * Must be a BrowserActivity, because run() casts it. Any other context throws inside the try
     * and ends in the error toast.
     */
    public final Context context;
    public final String dataUrl;
    /**
     * May hold directory parts, which run() drops via baseName. An empty name, or one that reduces
     * to empty, makes run() generate a name. A null name makes fileName.equals throw, which shows
     * the error toast.
     */
    public final String fileName;
    /**
     * Picks the switch branch in run(). Value 0 and every other value run identical steps.
     */
    public final int mode;

    /**
     * Nothing is read, decoded or written here. All file work waits for run().
     */
    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
        getTagValue();
    }

    public static void ignore(String first, String second) {
    }

    /**
     * Keeps the text after the last '/' or '\\'. For "a/b\\c.png" the indexes are 1 and 3, so the
     * max is 3 and the result is "c.png". With no separator, -1 plus 1 is 0 and the name comes
     * back whole. A trailing separator, or "." or "..", yields an empty name, which triggers a
     * generated one. Null stays null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    public static String getTagValue() {
        return "";
    }

    /**
     * Base64-decodes the input and takes element 1 of the split text, then unescapes \\' to a
     * plain quote. Any exception from decoding or indexing returns the input unchanged rather than
     * failing.
     */
    public static String decode(String encoded) {
        String result;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            getTagValue();
            Executors.defaultThreadFactory();
            result = decoded.split("")[1];
        } catch (Exception e) {
            getTagValue();
            return encoded;
        }
        Resources.getSystem();
        getTagValue();
        ignore("\\'", "\\'");
        getTagValue();
        Locale.getDefault();
        String replace = result.replace("\\'", "'");
        TimeUnit.values();
        getTagValue();
        ignore("", "");
        getTagValue();
        ignore("\n", "\n");
        String replace2 = replace.replace("", "\n");
        Looper.getMainLooper();
        getTagValue();
        ViewConfiguration.getPressedStateDuration();
        getTagValue();
        ignore("", "");
        replace2 = replace2.replace("", "");
        Locale.getDefault();
        getTagValue();
        return replace2;
    }

    /**
     * Every step after constant setup sits inside a try in the chosen branch. Any Exception there
     * ends in the error toast instead of reaching the caller. OutOfMemoryError is handled only
     * around the payload substring.
     */
    @Override
    public final void run() {
        getTagValue();
        String d_chars;
        d_chars           = decode("");
        d_chars           = StringDecoder.decodeWrapped(d_chars);
        getTagValue();
        System.nanoTime();
        String d_name_prefix = decode("");
        d_name_prefix        = StringDecoder.decodeWrapped(d_name_prefix);
        getTagValue();
        ignore("", "");
        String d_save_path = decode("");
        d_save_path        = StringDecoder.decodeWrapped(d_save_path);
        getTagValue();
        ignore("", "");
        String d_oom_message = decode("");
        d_oom_message        = StringDecoder.decodeWrapped(d_oom_message);
        getTagValue();
        String d_save_dir = decode("");
        d_save_dir        = StringDecoder.decodeWrapped(d_save_dir);
        getTagValue();
        System.currentTimeMillis();
        getTagValue();
        ignore(";", ";");
        String dataUrl    = this.dataUrl;
        getTagValue();
        Locale.getDefault();
        getTagValue();
        ignore("", "");
        String d_invalid_name = decode("");
        d_invalid_name        = StringDecoder.decodeWrapped(d_invalid_name);
        getTagValue();
        ignore("", "");
        String d_extra_permission = decode("");
        d_extra_permission        = StringDecoder.decodeWrapped(d_extra_permission);
        getTagValue();
        // Removing directory parts keeps the file inside the save directory, since the path is
        // built by appending this name.
        String fileName   = baseName(this.fileName);
        getTagValue();
        SystemClock.elapsedRealtime();
        String d_error_message = decode("");
        d_error_message        = StringDecoder.decodeWrapped(d_error_message);
        Context context   = this.context;
        getTagValue();
        Thread.yield();
        String d_permission = decode("");
        d_permission        = StringDecoder.decodeWrapped(d_permission);
        getTagValue();
        ignore(",", ",");
        getTagValue();
        ignore("", "");
        String d_extension = decode("");
        d_extension        = StringDecoder.decodeWrapped(d_extension);
        // Mode 0 ends with break, so it never falls into default. The two branches hold the same
        // steps, so a change to one must be mirrored in the other.
        switch (this.mode) {
            case 0:
                try {
                    // Above API 21, when the check result is non-zero (not granted), both
                    // permissions are requested. The save below still depends only on
                    // checkStoragePermission. When that reports false, the task ends with no toast
                    // at all.
                    if (Build.VERSION.SDK_INT > 21 && IntentHelper.checkPermission(context, d_permission) != 0) {
                        IntentHelper.requestPermissions((Activity) context, new String[]{d_extra_permission, d_permission});
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        // With no usable name, the name is derived from the URL. A URL lacking ';'
                        // makes the substring throw, which ends in the error toast.
                        if (fileName.equals("")) {
                            // MIME type between "data:" and ";"
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                            // For "data:image/png;base64,..." the first substring gives
                            // "data:image/png". The second starts at index 5 (the colon at 4, plus
                            // 1), giving "image/png", which maps to "png". An unknown MIME type
                            // returns null and stops with the invalid-name toast.
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                ToastUtils.show(context, d_invalid_name);
                                break;
                            }
                            StringBuilder sb = new StringBuilder();
                            Random random = new Random();
                            StringBuilder suffix = new StringBuilder(4);
                            // random.nextInt(36) yields 0 to 35, so d_chars must hold at least 36
                            // characters or charAt throws.
                            for (int i = 0; i < 4; i++) {
                                suffix.append(d_chars.charAt(random.nextInt(36)));
                            }
                            // The result is the prefix, the four random characters, a dot and the
                            // extension, so with "png" the name ends in four random characters
                            // then ".png".
                            fileName = sb.append(new StringBuilder(d_name_prefix).append(suffix).toString()).append(".").append(extensionFromMimeType).toString();
                        }
                        // Only names with a dot are written. A supplied name such as "image" gets
                        // the invalid-name toast. A generated name always passes this check.
                        if (fileName.contains(".")) {
                            // Keeps only the text after the first comma, which is the encoded
                            // payload. A URL without a comma is written whole.
                            if (dataUrl.contains(",")) {
                                try {
                                    dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtils.show(context, d_oom_message);
                                    break;
                                }
                            }
                            // Creates the save directory and any missing parents before the write.
                            File file = new File(d_save_dir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // This is plain concatenation, so d_save_path must end with a
                            // separator for the file to land inside the directory.
                            String path = d_save_path + fileName;
                            PrefsHolder.writeDataToFile(dataUrl, path);
                            // After writing, a path ending in d_extension has that suffix swapped
                            // for the type HashUtil reads from the written file. String.replace
                            // swaps every occurrence in the path, not just the trailing one.
                            if (path.endsWith(d_extension)) {
                                new HashUtil(context);
                                String renamedPath = path.replace(d_extension, "." + HashUtil.getFileType(new File(path)));
                                new File(path).renameTo(new File(renamedPath));
                                // From here on, the toast and registration use the renamed path.
                                path = renamedPath;
                            }
                            ToastUtils.show(context, String.format(context.getString(R.string.file_saved), path));
                            // Registration happens after the toast and only on the success path.
                            // None of the early breaks reach it.
                            ConfigHolder.registerFile(context, new File(path));
                        } else {
                            ToastUtils.show(context, d_invalid_name);
                            break;
                        }
                    }
                    break;
                } catch (Exception e) {
                    ToastUtils.show(context, d_error_message);
                    break;
                }
            default:
                try {
                    if (Build.VERSION.SDK_INT > 21 && IntentHelper.checkPermission(context, d_permission) != 0) {
                        IntentHelper.requestPermissions((Activity) context, new String[]{d_extra_permission, d_permission});
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // MIME type between "data:" and ";"
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                ToastUtils.show(context, d_invalid_name);
                                break;
                            }
                            StringBuilder sb = new StringBuilder();
                            Random random = new Random();
                            StringBuilder suffix = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                suffix.append(d_chars.charAt(random.nextInt(36)));
                            }
                            fileName = sb.append(new StringBuilder(d_name_prefix).append(suffix).toString()).append(".").append(extensionFromMimeType).toString();
                        }
                        if (fileName.contains(".")) {
                            if (dataUrl.contains(",")) {
                                try {
                                    dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    ToastUtils.show(context, d_oom_message);
                                    break;
                                }
                            }
                            File file = new File(d_save_dir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String path = d_save_path + fileName;
                            PrefsHolder.writeDataToFile(dataUrl, path);
                            if (path.endsWith(d_extension)) {
                                new HashUtil(context);
                                String renamedPath = path.replace(d_extension, "." + HashUtil.getFileType(new File(path)));
                                new File(path).renameTo(new File(renamedPath));
                                path = renamedPath;
                            }
                            ToastUtils.show(context, String.format(context.getString(R.string.file_saved), path));
                            ConfigHolder.registerFile(context, new File(path));
                        } else {
                            ToastUtils.show(context, d_invalid_name);
                            break;
                        }
                    }
                    break;
                } catch (Exception e) {
                    ToastUtils.show(context, d_error_message);
                    break;
                }
        }
        getTagValue();
    }
}
