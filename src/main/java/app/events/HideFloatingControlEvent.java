/*
 * Empty event; a listener's class check is all it needs.
 */
package app.events;

public class HideFloatingControlEvent {
}
