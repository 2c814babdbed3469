package app.webview;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;

import app.browser2.BrowserActivity;

/**
 * Mode 0: the web layout's countdown, then the home page. Mode 1: a fullscreen video turns the
 * screen to landscape at the end.
 */
public final class TickCountdownTimer extends CountDownTimer {
    public final BrowserActivity activity;
    public final int mode;

    public TickCountdownTimer(BrowserActivity activity, long total, long step, int mode) {
        super(total, step);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mode == 0) {
            activity.pageTitleView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mode == 0) {
            activity.loadingContainer.setVisibility(View.GONE);
            activity.loadHomeUrl();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
