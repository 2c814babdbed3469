/*
 * Holds two separate stores: a map from key to a list of fragment listeners, and a first-in,
 * first-out queue of events. dispatch calls each listener in list order with the same fragment.
 * nextEvent takes the oldest queued event, or null when the queue is empty.
 */
package app.browser.longpress;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import events.EventEntry;

/**
 * Fragment listeners by key (TaskRunnable 4) and a queue of events waiting to be posted
 * (TaskRunnable 6).
 */
public final class ListenerRegistry {
    public final HashMap<String, LinkedList<Listener>> entries;
    public final ArrayDeque<EventEntry> queue = new ArrayDeque<>();

    public ListenerRegistry(int capacity) {
        entries = new HashMap<>(capacity);
    }

    public static void dispatch(LinkedList<Listener> listeners, Fragment fragment) {
        for (Listener listener : listeners) {
            listener.onFragment(fragment);
        }
    }

    /**
     * Removal is synchronized on this registry; ArrayDeque is not thread-safe by itself.
     */
    public synchronized EventEntry nextEvent() {
        return queue.poll();
    }

    public interface Listener {
        void onFragment(Fragment fragment);
    }
}
