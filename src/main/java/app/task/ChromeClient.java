package app.task;

import android.view.View;

import menu.MenuModel;

/**
 * A menu's presenter: its model, the view the popup hangs from, the popup now open and the
 * task posted to open it (TaskRunnable 0).
 */
public final class ChromeClient {
    public MenuModel menuModel;
    public View anchorView;
    public Popup activePopup;
    public Runnable pendingTask;
}
