/*
 * Click handler that redoes the most recently undone stroke, moving the last entry of mUndonePaths
 * back into mPaths and redrawing.
 */
package drawing;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import models.DrawPath;
import models.PaintOptions;

public final class RedoPathListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public RedoPathListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        DrawView drawView = (DrawView) drawingActivity.findCachedViewById(R.id.draw_view);
        // CollectionsKt.last throws on an empty collection, so the guard makes a click with
        // nothing to redo a no-op.
        if (!drawView.mUndonePaths.keySet().isEmpty()) {
            Set<DrawPath> pathKeys = drawView.mUndonePaths.keySet();
            DrawPath mPathKeyToUpdate = CollectionsKt.last(pathKeys);

            Collection<PaintOptions> values = drawView.mUndonePaths.values();
            PaintOptions mPathToUpdate = CollectionsKt.last(values);

            // Key and value are both the last in the map's iteration order, so they form one
            // entry; if strokes B then A were undone, this restores A first, then B.
            drawView.mPaths.put(mPathKeyToUpdate, mPathToUpdate);
            drawView.mUndonePaths.remove(mPathKeyToUpdate);
            drawView.invalidate();
        }
    }
}
