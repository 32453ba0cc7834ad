/*
 * Calls the owner's refreshPreferences each time the dialog it is attached to is dismissed,
 * however the dialog was closed.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final SettingsFragment owner;

    public DialogDismissListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.refreshPreferences();
    }
}
