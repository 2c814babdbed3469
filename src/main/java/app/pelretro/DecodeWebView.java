/*
 * A WebView subclass whose constructor makes the inner view clickable and installs a
 * WebTouchListener built with 3 and this view. It also carries the same static decodeText helper
 * as DecodeFrameView, except for the delimiter it splits on.
 */
package app.pelretro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import task.WebTouchListener;

public class DecodeWebView extends WebView {
	// Base64-decodes the text, keeps the part after the delimiter and unescapes quotes and line breaks.
	// Returns the input unchanged when it cannot be decoded.
	public static String decodeText(String encodedText) {
		String decodedText;

		try {
			ViewConfiguration.getLongPressTimeout();
			decodedText = encodedText;
			byte[] decodedBytes = Base64.decode(decodedText, 0);
			SystemClock.elapsedRealtime();
			decodedText = new String(decodedBytes);
			marker();
			traceCall("úaē", "úaē");
			// The delimiter is matched literally, since it contains no regular-expression
			// characters. Only the second piece survives, and input with no delimiter makes
			// parts[1] throw, which returns the original text.
			String[] parts = decodedText.split("úaē");
			SystemClock.elapsedRealtime();
			decodedText = parts[1];
		} catch (Exception e) {
			marker();
			return encodedText;
		}

		Thread.yield();
		marker();
		traceCall("\\'", "\\'");
		marker();
		System.nanoTime();
		decodedText = decodedText.replace("\\'", "'");
		marker();
		marker();
		traceCall("\n", "\n");
		decodedText = decodedText.replace("\\n", "\n");
		marker();
		marker();
		traceCall("", "");
		// Escaped carriage returns are dropped rather than turned into real ones, unlike quotes
		// and newlines.
		decodedText = decodedText.replace("\\r", "");
		marker();

		return decodedText;
	}

	public static String marker() {
		return "xajxj18f19glzc8ny5f4g0pvjao0znocfvb_sf6hb73jghoux";
	}

	public static void traceCall(String data, String location) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	public DecodeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A clickable view consumes touches by default, so it keeps receiving the later events of
		// a gesture and not only the down event.
		getView().setClickable(true);
		getView().setOnTouchListener(new WebTouchListener(3, this));
		marker();
	}
}
