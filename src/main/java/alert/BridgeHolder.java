package alert;

/**
 * Holds the browser screen for a page-bridge call (TaskRunnable 8).
 */
public final class BridgeHolder {
    public Object bridge;
}
