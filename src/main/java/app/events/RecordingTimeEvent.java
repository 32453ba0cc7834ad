/*
 * Immutable event carrying one string, set at construction, never changed.
 */
package app.events;

/**
 * The running time of the recording, "mm:ss".
 */
public class RecordingTimeEvent {
    public final String time;

    public RecordingTimeEvent(String time) {
        this.time = time;
    }
}
