package app.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu popup: a PopupWindow holding the content, dropped down from its anchor.
 */
public final class Popup {
    public final PopupWindow window;
    public View anchor;

    public Popup(View content) {
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    // The content has no title row of its own, so showTitle changes nothing here.
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        window.showAsDropDown(anchor, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
