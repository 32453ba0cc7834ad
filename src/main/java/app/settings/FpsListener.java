/*
 * Copies the position the user taps in the frame-rate list into the dialog's fpsIndex, which
 * confirm later reads.
 */
package app.settings;

public class FpsListener implements OptionAdapter.OptionSelectListener {

    public final VideoSettingsDialog dialog;

    public FpsListener(VideoSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index, String value) {
        dialog.fpsIndex = index;
    }
}
