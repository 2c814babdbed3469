/*
 * One-shot thread: it sleeps two seconds, then posts the popup's dismissal to the main handler,
 * since a PopupWindow must be changed on the UI thread. Call start(), not run(), so the wait stays
 * off the calling thread.
 */
package app.browser;

import android.widget.PopupWindow;

import app.browser2.AppInitApplication;

/**
 * Dismisses a popup on the main thread after a short wait.
 */
public final class PopupHider extends Thread {
    public final PopupWindow popup;

    public PopupHider(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        // An interrupt only shortens the wait; the popup is still dismissed.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ignored) {
        }
        AppInitApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
    }
}
