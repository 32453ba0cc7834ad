/*
 * Stores the entry at position which of the timer string array under the timer_key preference,
 * then closes the dialog. The value of which must be a valid index into that array.
 */
package app.ui;

import android.content.DialogInterface;

import com.telsavex.recorder.xyzscreenrecorder.R;

import app.utils.PreferenceUtils;

public class TimerSelectListener implements DialogInterface.OnClickListener {

    public final SettingsFragment owner;

    public TimerSelectListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtils.putString(owner.getActivity(), owner.getString(R.string.timer_key), owner.getResources().getStringArray(R.array.timer)[which]);
        dialog.dismiss();
    }
}
