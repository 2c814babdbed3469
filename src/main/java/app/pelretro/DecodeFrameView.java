/*
 * A BaseView subclass whose constructor only passes context and attributes to its parent. It also
 * has a static decodeText that Base64-decodes a string, keeps the second piece after splitting on
 * a fixed delimiter, and turns escaped quotes and line breaks into real characters; it returns the
 * input unchanged on any failure.
 */
package app.pelretro;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import task.BaseView;

import java.util.concurrent.TimeUnit;

public class DecodeFrameView extends BaseView {

	public static String marker() {
		return "mql_mmof9qd5ht_vqbmy97des8mg3ig7324_8mjg1m";
	}

	public DecodeFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		marker();
	}

	// Base64-decodes the text, keeps the part after the delimiter and unescapes quotes and line breaks.
	// Returns the input unchanged when it cannot be decoded.
	public static String decodeText(String encodedText) {
		String decodedText;

		try {
			ViewConfiguration.getLongPressTimeout();
			decodedText = encodedText;
			byte[] decodedBytes = Base64.decode(decodedText, 0);
			decodedText = new String(decodedBytes);
			marker();
			Resources.getSystem();
			String delimiter = "cúē";
			// split takes a regular expression; this delimiter has no special characters, so it
			// matches literally. For pieces A, B, C only B is kept, and a text without the
			// delimiter yields one piece and ends in the catch.
			String[] parts = decodedText.split(delimiter);
			TimeUnit.values();
			decodedText = parts[1];
		} catch (Exception e) {
			marker();
			return encodedText;
		}

		Looper.getMainLooper();
		marker();
		marker();
		traceCall("'", "'");
		// Each step matches a backslash followed by a letter or quote. For example, backslash-n
		// becomes a real newline, while an escaped carriage return is removed instead of
		// converted.
		decodedText = decodedText.replace("\\'", "'");
		marker();
		traceCall("\\n", "\\n");
		marker();
		traceCall("\n", "\n");
		decodedText = decodedText.replace("\\n", "\n");
		VelocityTracker.obtain();
		marker();
		traceCall("\\r", "\\r");
		marker();
		Parcel.obtain();
		decodedText = decodedText.replace("\\r", "");
		ViewConfiguration.getPressedStateDuration();
		marker();

		return decodedText;
	}

	public static void traceCall(String data, String location) {
	}
}
