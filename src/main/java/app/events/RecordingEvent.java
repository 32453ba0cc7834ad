package app.events;

/**
 * Posted when screen capture is refused.
 */
public class RecordingEvent {
}
