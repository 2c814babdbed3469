package action;

/**
 * An action run by ActionClickListener mode 0.
 */
public interface ActionCallback {
    void perform();
}
