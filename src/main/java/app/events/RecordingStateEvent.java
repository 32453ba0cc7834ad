/*
 * Immutable event carrying one boolean, fixed once in the constructor.
 */
package app.events;

public class RecordingStateEvent {
    public final boolean recording;

    public RecordingStateEvent(boolean recording) {
        this.recording = recording;
    }
}
