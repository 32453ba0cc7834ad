/*
 * One untyped callback, so implementations must check each event's class.
 */
package app.listeners;

/**
 * Receives what is posted on app.bus.EventBus.
 */
public interface EventListener {
    void onEvent(Object event);
}
