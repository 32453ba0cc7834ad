package app.settings;

/**
 * Copies the position the user taps in the resolution list into the dialog's resolutionIndex,
 * which confirm later reads.
 */
public class ResolutionListener implements OptionAdapter.OptionSelectListener {

    public final VideoSettingsDialog dialog;

    public ResolutionListener(VideoSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index, String value) {
        dialog.resolutionIndex = index;
    }
}
