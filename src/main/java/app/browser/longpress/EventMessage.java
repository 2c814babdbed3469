package app.browser.longpress;

/**
 * A message on the event bus: 33221 loads its payload, 332341 starts the fullscreen timer.
 */
public final class EventMessage {
    public final int type;
    public Object payload;

    public EventMessage(int type) {
        this.type = type;
    }
}
