/*
 * Dialog button handler that asks the hosting HomeActivity to check storage access through
 * hasStoragePermission. If no activity is attached, the click does nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

public class HomeActionClickListener implements DialogInterface.OnClickListener {

    public final SettingsFragment owner;

    public HomeActionClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        HomeActivity activity = owner.activity;
        if (activity != null) {
            activity.hasStoragePermission();
        }
    }
}
