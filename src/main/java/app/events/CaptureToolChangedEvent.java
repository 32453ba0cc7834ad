/*
 * Holds no fields, so posting it conveys only its class.
 */
package app.events;

public class CaptureToolChangedEvent {
}
