/*
 * Copies the position the user taps in the bitrate list into the dialog's bitrateIndex, which
 * confirm later reads.
 */
package app.settings;

public class BitrateListener implements OptionAdapter.OptionSelectListener {

    public final VideoSettingsDialog dialog;

    public BitrateListener(VideoSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index, String value) {
        dialog.bitrateIndex = index;
    }
}
