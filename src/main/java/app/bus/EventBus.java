/*
 * Lazily creates one shared bus and calls every registered listener directly on the posting
 * thread, in the order they registered. Each listener receives every event type and must filter by
 * class. Registering the same listener twice has no effect.
 */
package app.bus;

import java.util.concurrent.CopyOnWriteArrayList;

import app.listeners.EventListener;

/**
 * Hands each posted event to every registered listener, on the posting thread.
 */
public class EventBus {
    private static EventBus instance;

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        // Iterates a snapshot of the list, so a listener added or removed during delivery only
        // affects later posts.
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
