package task;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a page view focus when touched, so that the page's fields take the keyboard. Never
 * consumes the event.
 */
public final class WebTouchListener implements View.OnTouchListener {
    public final int mode;
    public final View view;

    public WebTouchListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
