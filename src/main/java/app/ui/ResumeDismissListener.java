/*
 * On dismissal calls onResumeDialogDismissed on the SettingsFragment held in AppSettings.callback,
 * cast at that moment; the fragment stored here is not used.
 */
package app.ui;

import android.content.DialogInterface;

import app.settings.AppSettings;

public class ResumeDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsFragment fragment;

    public ResumeDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((SettingsFragment) AppSettings.callback).onResumeDialogDismissed();
    }
}
