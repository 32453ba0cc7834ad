/*
 * Long-click handler that empties the drawing view's paths after saving a copy in mLastPaths,
 * which UndoLastPathListener restores.
 */
package drawing;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import java.util.LinkedHashMap;

public final class ClearAllPathsListener implements View.OnLongClickListener {
    public final DrawingActivity activity;

    public ClearAllPathsListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        DrawView drawView = (DrawView) drawingActivity.findCachedViewById(R.id.draw_view);
        // The snapshot is taken before clearing; taken after, it would be empty and the clear
        // could not be undone.
        drawView.mLastPaths = (LinkedHashMap) drawView.mPaths.clone();
        drawView.mPath.reset();
        drawView.mPaths.clear();
        drawView.invalidate();

        // Returning true marks the long click as handled.
        return true;
    }
}
