/*
 * An empty class; only its type signals anything to listeners.
 */
package app.events;

public class CameraToolChangedEvent {
}
