package app.task;

import android.view.View;
import android.view.Window;

/**
 * A bar's navigation button: its view and title, and the window callback told of the navigation
 * item once the menu is ready (ActionClickListener mode 1).
 */
public final class MenuHelper {
    public View view;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuReady;
}
