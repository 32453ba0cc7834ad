/*
 * Saves the target-app switch as a boolean preference on every change and matches the app chooser
 * row's enabled state to it.
 */
package app.ui;

import android.widget.CompoundButton;

import app.utils.PreferenceUtils;

import com.telsavex.recorder.xyzscreenrecorder.R;

public class TargetAppToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public TargetAppToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtils.putBoolean(fragment.getActivity(), fragment.getString(R.string.preference_enable_target_app_key), isChecked);
        // Only the enabled state is changed here; settingsView must already be inflated or
        // findViewById has no view to search.
        fragment.settingsView.findViewById(R.id.layout_choose_app).setEnabled(isChecked);
    }
}
