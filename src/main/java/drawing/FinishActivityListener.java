/*
 * Click handler that closes the drawing activity by calling finish on it.
 */
package drawing;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public final class FinishActivityListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public FinishActivityListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        // Nothing is saved by this handler before the activity closes.
        drawingActivity.finish();
    }
}
