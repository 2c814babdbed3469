/*
 * A WebView that reports horizontal scrollability from its own scroll metrics and decides, per
 * gesture, whether the parent may intercept moves. dispatchTouchEvent saves the down position in
 * downX and compares it on each move with a fifth of BrowserUtils.screenWidth. A listener set
 * through setOnTouchListenerWebview sees every event first, but its return value is ignored and
 * the event always goes on to normal dispatch. decodeText2 repeats the parent's decodeText steps
 * with its own delimiter.
 */
package app.webview2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import app.browser.longpress.BrowserUtils;

import app.pelretro.DecodeWebView;
import app.browser2.BrowserActivity;

public class SwipeWebView extends DecodeWebView {
  public View.OnTouchListener touchListener;
  
  /**
   * Raw screen x of the last ACTION_DOWN, used by the move checks of the same gesture.
   */
  public float downX;
  
  /**
   * Example: range 1000 and extent 400 give a scroll range of 600. Offset 0 can scroll right but
   * not left, and offset 599 can scroll left but not right, since 599 is not below 599. A page no
   * wider than the view gives 0 and never scrolls.
   */
  public final boolean canScrollHorizontally(int direction) {
    int scrollOffset = computeHorizontalScrollOffset();
    int scrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
    if (scrollRange == 0)
      return false; 
    if (direction < 0 ? scrollOffset > 0 : (scrollOffset < scrollRange - 1))
      return true; 
    return false;
  }
  
  public void setParent(int state) {
    marker2();
  }
  
  public final void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    marker2();
  }
  
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }
  
  public final boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }
  
  public void setWebViewPage(BrowserActivity activity) {
    marker2();
  }
  
  public final boolean dispatchTouchEvent(MotionEvent event) {
    // Every event first blocks parent interception; only a move can lift that block again.
    requestDisallowInterceptTouchEvent(true);
    if (this.touchListener != null)
      this.touchListener.onTouch(this, event); 
    int action = event.getAction();
    // getAction is compared unmasked, so pointer-down and pointer-up events of a second finger
    // match neither branch and keep the block set above.
    if (action != MotionEvent.ACTION_DOWN) {
      if (action == MotionEvent.ACTION_MOVE) {
        // The parent may intercept moves only when the touch started below a fifth of the screen width
        boolean disallow;
        // Example: with a width of 1080 the threshold is 216. A gesture that went down at x 100
        // lets the parent take the move, while one that went down at x 500 keeps it in the view.
        float threshold = 1.0F * BrowserUtils.screenWidth / 5.0F;
        if (this.downX < threshold) {
          disallow = false;
        } else {
          disallow = true;
        } 
        requestDisallowInterceptTouchEvent(disallow);
      } 
    } else {
      event.getRawY();
      this.downX = event.getRawX();
    } 
    return super.dispatchTouchEvent(event);
  }
  
  public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    marker2();
  }
  
  public static String marker2() {
    return "qc3casa2juh8ijcmxklay8a91cbrpr2_vvc10q7v34mde0m2_";
  }
  
  public void setOnTouchListenerWebview(View.OnTouchListener listener) {
    this.touchListener = listener;
    marker2();
  }
  
  // Base64-decodes the text, keeps the part after the delimiter and unescapes quotes and line breaks.
  // Returns the input unchanged when it cannot be decoded.
  public static String decodeText2(String encodedText) {
    byte[] decodedBytes;
    String decodedText = encodedText;
    try {
      decodedBytes = Base64.decode(decodedText, Base64.DEFAULT);
      VelocityTracker.obtain();
      decodedText = new String(decodedBytes);
      marker2();
      // split treats the delimiter as a regular expression; these characters are not special, so
      // it matches literally.
      String delimiter = "\u01d4\u00fa\u0101";
      traceCall2(delimiter, delimiter);
      String[] parts = decodedText.split(delimiter);
      VelocityTracker.obtain();
      // Input without the delimiter gives a single piece, so this index throws and the original
      // text is returned.
      decodedText = parts[1];
    } catch (Exception e) {
      marker2();
      return encodedText;
    } 
    Resources.getSystem();
    marker2();
    traceCall2("\\'", "\\'");
    marker2();
    traceCall2("'", "'");
    String escaped = "\\'";
    decodedText = decodedText.replace(escaped, "'");
    marker2();
    marker2();
    traceCall2("\n", "\n");
    escaped = "\\n";
    decodedText = decodedText.replace(escaped, "\n");
    Resources.getSystem();
    marker2();
    Thread.yield();
    marker2();
    Runtime.getRuntime();
    escaped = "\\r";
    // Escaped carriage returns are removed, after quotes and newlines have been unescaped.
    decodedText = decodedText.replace(escaped, "");
    ViewConfiguration.getLongPressTimeout();
    marker2();
    return decodedText;
  }
  
  public static void traceCall2(String data, String location) {}
  
  public SwipeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    marker2();
  }
}
