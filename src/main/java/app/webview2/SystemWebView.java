/*
 * A system WebView that passes every touch to an optional listener and decides, from where the
 * gesture began, whether the parent may take horizontal moves. canScrollHorizontally works out
 * scrollability from offset, range and extent, so a parent can tell when the page can still
 * scroll. The static decodeText Base64-decodes text, splits it on a delimiter and unescapes the
 * part it keeps.
 */
package app.webview2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.browser.longpress.BrowserUtils;

import task.WebTouchListener;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser2.BrowserActivity;

public class SystemWebView extends WebView {
	/**
	 * Set through setOnTouchListenerWebview and called before normal dispatch for every touch; its
	 * return value is ignored, so it can't consume an event.
	 */
	public View.OnTouchListener touchListener;
	/**
	 * Raw screen x of the last ACTION_DOWN, compared on each move with a fifth of the screen
	 * width.
	 */
	public float downX;

	public void setParent(int state) {
		marker();
	}

	public void setWebViewPage(BrowserActivity activity) {
		marker();
	}

	public void setOnTouchListenerWebview(View.OnTouchListener listener) {
		touchListener = listener;
		marker();
	}

	public static String marker() {
		return "iw_2ncttro9k8_oyvcted1cw4psf0bg0eh6";
	}

	@Override
	public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		marker();
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		int scrollOffset = computeHorizontalScrollOffset();
		// Example: content 2000 wide in a 1080 extent gives a range of 920. At offset 0, left is
		// false and right is true; at offset 919, right is false.
		int scrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		// Content no wider than the view can't scroll either way.
		if (scrollRange == 0) {
			return false;
		}
		return direction < 0 ? scrollOffset > 0 : scrollOffset < scrollRange - 1;
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		marker();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// The parent is barred from intercepting by default; only moves from a gesture that began
		// near the left edge lift the bar.
		requestDisallowInterceptTouchEvent(true);
		if (touchListener != null) {
			touchListener.onTouch(this, event);
		}

		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_MOVE) {
				// The parent may intercept moves only when the touch started below a fifth of the screen width
				float threshold = 1.0F * BrowserUtils.screenWidth / 5.0F;
				// Example: with BrowserUtils.screenWidth 1080 the threshold is 216, so a drag from
				// x 100 lets the parent take it and a drag from 500 does not.
				if (downX < threshold) {
					requestDisallowInterceptTouchEvent(false);
				} else {
					requestDisallowInterceptTouchEvent(true);
				}
			}
		} else {
			event.getRawY();
			// getAction is compared whole, so a second finger's pointer-down is not ACTION_DOWN
			// and leaves downX unchanged.
			downX = event.getRawX();
		}

		// The event always goes on to the normal WebView dispatch after the listener and the
		// intercept decision.
		return super.dispatchTouchEvent(event);
	}

	public static void traceCall(String data, String location) {
	}

	// Base64-decodes the text, keeps the part after the delimiter and unescapes quotes and line breaks.
	// Returns the input unchanged when it cannot be decoded.
	public static String decodeText(String encodedText) {
		String decodedText;

		try {
			SystemClock.elapsedRealtime();
			decodedText = encodedText;
			// Base64.DEFAULT accepts line breaks and padding. Malformed input throws
			// IllegalArgumentException and a null input throws too; both are caught below, and the
			// input comes back unchanged.
			byte[] decodedBytes = Base64.decode(decodedText, Base64.DEFAULT);
			// new String uses the platform default charset, which is UTF-8 on Android.
			decodedText = new String(decodedBytes);
			marker();
			traceCall("ceĕ", "ceĕ");
			String delimiter = "ceĕ";
			// split takes a regular expression and drops trailing empty parts. Text ending with
			// the delimiter, or lacking it, gives a single part, so parts[1] throws and the input
			// comes back unchanged.
			String[] parts = decodedText.split(delimiter);
			Collections.emptyList();
			// Only the part between the first and any second delimiter is kept; text after a
			// second delimiter is dropped.
			decodedText = parts[1];
		} catch (Exception e) {
			marker();
			return encodedText;
		}

		Executors.defaultThreadFactory();
		marker();
		marker();
		ViewConfiguration.getPressedStateDuration();
		// Unescaping happens only after the split, so escapes can't affect where the text is cut.
		decodedText = decodedText.replace("\\'", "'");
		Resources.getSystem();
		marker();
		marker();
		traceCall("\n", "\n");
		decodedText = decodedText.replace("\\n", "\n");
		Executors.defaultThreadFactory();
		marker();
		traceCall("\\r", "\\r");
		marker();
		ViewConfiguration.getLongPressTimeout();
		// A backslash-r pair is removed rather than turned into a carriage return.
		decodedText = decodedText.replace("\\r", "");
		marker();

		return decodedText;
	}

	public SystemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// This touch listener is separate from touchListener, which dispatchTouchEvent calls for
		// each touch.
		setOnTouchListener(new WebTouchListener(2, this));
		marker();
	}
}
