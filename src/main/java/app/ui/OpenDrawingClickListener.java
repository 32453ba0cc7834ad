/*
 * On any click, builds an explicit intent for DrawingActivity from the fragment's context and
 * starts it through the fragment, so the fragment must still be attached when the click arrives.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public class OpenDrawingClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public OpenDrawingClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent drawIntent = new Intent(fragment.getContext(), DrawingActivity.class);
        fragment.startActivity(drawIntent);
    }
}
