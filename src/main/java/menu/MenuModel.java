package menu;

/**
 * A menu's model; its callback is told when the menu's mode changes.
 */
public final class MenuModel {
    public Callback callback;

    public interface Callback {
        void onModeChanged(MenuModel menu);
    }
}
