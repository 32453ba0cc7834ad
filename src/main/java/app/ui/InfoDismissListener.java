/*
 * Passes a dialog's dismissal on to onInfoDialogDismissed of the SettingsFragment given at
 * construction; the dialog argument is unused.
 */
package app.ui;

import android.content.DialogInterface;

public class InfoDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsFragment fragment;

    public InfoDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.onInfoDialogDismissed();
    }
}
