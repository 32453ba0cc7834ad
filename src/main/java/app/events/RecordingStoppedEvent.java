/*
 * No payload; receivers match on the class and nothing else.
 */
package app.events;

public class RecordingStoppedEvent {
}
