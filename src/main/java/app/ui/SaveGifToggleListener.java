/*
 * Saves the switch's checked state as the save-GIF boolean preference on every change, keyed by a
 * fragment string resource, so the fragment must be attached.
 */
package app.ui;

import android.widget.CompoundButton;

import app.utils.PreferenceUtils;

import com.telsavex.recorder.xyzscreenrecorder.R;

public class SaveGifToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public SaveGifToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtils.putBoolean(fragment.getActivity(), fragment.getString(R.string.preference_save_gif_key), isChecked);
    }
}
