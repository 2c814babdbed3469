package events;

/**
 * An event queued in a ListenerRegistry and posted on EventBus (TaskRunnable 6).
 */
public final class EventEntry {
}
