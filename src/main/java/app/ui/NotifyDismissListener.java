/*
 * Passes a dialog's dismissal on to onNotifyDialogDismissed of the SettingsFragment given at
 * construction; the dialog argument is unused.
 */
package app.ui;

import android.content.DialogInterface;

public class NotifyDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsFragment fragment;

    public NotifyDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.onNotifyDialogDismissed();
    }
}
