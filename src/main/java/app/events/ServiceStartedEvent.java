/*
 * Marker event with no state; receivers test its type only.
 */
package app.events;

public class ServiceStartedEvent {
}
