/*
 * Identifies an image format by turning up to 12 leading bytes into upper-case hex and comparing
 * it with known signatures. An unknown type and an unreadable file both return an empty string.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells a file's type from its first bytes.
 */
public final class HashUtil {
    public HashUtil(Context context) {
    }

    public static String getFileType(File file) {
        // Twelve bytes cover the longest check, which looks at both the first and the last four.
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            // A single read can return fewer bytes, or -1 for an empty file; Math.max below turns
            // -1 into zero bytes and so an empty hex string.
            read = in.read(head);
        } catch (IOException e) {
            return "";
        }
        String hex = "";
        for (int i = 0; i < Math.max(read, 0); i++) {
            hex += String.format("%02X", head[i] & 255);
        }
        if (hex.startsWith("89504E47")) {
            return "png";
        } else if (hex.startsWith("FFD8FF")) {
            return "jpg";
        } else if (hex.startsWith("47494638")) {
            return "gif";
        } else if (hex.startsWith("424D")) {
            return "bmp";
        } else if (hex.startsWith("52494646") && hex.endsWith("57454250")) {
            return "webp";
        }
        return "";
    }
}
