/*
 * Dialog button handler that keeps the activity running; the button index passed in is not
 * consulted.
 */
package viewer;

import android.content.DialogInterface;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

/**
 * No in the Exit dialog closes only the dialog.
 */
public class ExitNoListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public ExitNoListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
