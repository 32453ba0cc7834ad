/*
 * Carries no data; listeners react to its type alone.
 */
package app.events;

public class BrushToolChangedEvent {
}
