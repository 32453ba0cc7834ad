/*
 * Passes a dialog's dismissal on to onPermissionDialogDismissed of the SettingsFragment given at
 * construction; the dialog argument is unused.
 */
package app.ui;

import android.content.DialogInterface;

public class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsFragment fragment;

    public PermissionDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.onPermissionDialogDismissed();
    }
}
