/*
 * Click handler that toggles the drawing view's eraser mode and mirrors it into the paint options
 * and the eraser icon's selected state.
 */
package drawing;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public final class EraserToggleListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public EraserToggleListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        DrawView drawView = (DrawView) drawingActivity.findCachedViewById(R.id.draw_view);
        drawView.mIsEraserOn = !drawView.mIsEraserOn;
        // Copied into the paint options so both fields agree after every toggle.
        drawView.mPaintOptions.isEraserOn = drawView.mIsEraserOn;
        drawView.invalidate();
        // Reads the flag after the toggle, so the icon is selected exactly while eraser mode is
        // on.
        drawingActivity.findCachedViewById(R.id.image_draw_eraser).setSelected(((DrawView) drawingActivity.findCachedViewById(R.id.draw_view)).mIsEraserOn);
    }
}
