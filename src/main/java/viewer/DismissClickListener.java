/*
 * Closes the dialog it was built with when its view is clicked, as the rename dialog's cancel text
 * does.
 */
package viewer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

public class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener(FullViewImageActivity fullViewImageActivity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
