/*
 * Stores the chosen option of a single-choice dialog as a string preference, then dismisses the
 * dialog.
 */
package app.ui;

import android.content.DialogInterface;

import app.utils.PreferenceUtils;

import com.telsavex.recorder.xyzscreenrecorder.R;

public class SaveOptionClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public SaveOptionClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtils.putString(fragment.getActivity(),
                fragment.getString(R.string.project_Saving_alert_key),
                fragment.getResources().getStringArray(R.array.ProjectSavingAlertValues)[which]);
        dialog.dismiss();
    }
}
