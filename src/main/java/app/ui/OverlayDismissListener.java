/*
 * Passes a dialog's dismissal on to onOverlayDialogDismissed of the SettingsFragment given at
 * construction; the dialog argument is unused.
 */
package app.ui;

import android.content.DialogInterface;

public class OverlayDismissListener implements DialogInterface.OnDismissListener {
    public final SettingsFragment fragment;

    public OverlayDismissListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.onOverlayDialogDismissed();
    }
}
