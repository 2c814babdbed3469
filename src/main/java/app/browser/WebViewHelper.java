/*
 * Bundles a browser screen, one of its page views and the screen's progress bar so the page
 * clients can share them. animateProgress drives the bar with a ValueAnimator and copies each step
 * into progress, so progress always matches the bar's last animated value. loadingView,
 * fullscreenView and customViewCallback start as null for the clients to fill in.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import app.browser2.BrowserActivity;

/**
 * One page view's state, shared by its chrome and view clients.
 */
public final class WebViewHelper {
    public final Context context;
    public final BrowserActivity activity;
    public final View webView;
    public final ProgressBar progressBar;
    public int progress;
    public View loadingView;
    public View fullscreenView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebViewHelper(BrowserActivity activity, View webView) {
        this.context = activity;
        this.activity = activity;
        this.webView = webView;
        // The bar is read from the activity once, so the activity's progressBar must already be
        // set when this constructor runs.
        this.progressBar = activity.progressBar;
    }

    // Moves the progress bar from one value to another over the given time.
    public void animateProgress(int from, int to, long ms) {
        // For example, from 20 to 100 over 500 ms, each animation frame writes an int between the
        // two; the update listener changes a view, so call this on the UI thread.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        animator.start();
    }
}
