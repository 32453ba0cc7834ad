/*
 * Sends a click on its view to the activity's back handling, so the on-screen back button acts
 * like the system back key.
 */
package viewer;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

public class BackClickListener implements View.OnClickListener {
    public final FullViewImageActivity activity;

    public BackClickListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
