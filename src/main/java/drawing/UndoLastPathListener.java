/*
 * Click handler that undoes drawing steps: right after a clear-all it restores the cleared paths
 * from mLastPaths, and otherwise it moves the newest stroke from mPaths into mUndonePaths so
 * RedoPathListener can bring it back.
 */
package drawing;

import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import models.DrawPath;
import models.PaintOptions;

public final class UndoLastPathListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public UndoLastPathListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        DrawView drawView = (DrawView) drawingActivity.findCachedViewById(R.id.draw_view);
        PaintOptions mPathsToUpdate;
        DrawPath mPathKeyToUpdate;

        if (drawView.mPaths.isEmpty() && !drawView.mLastPaths.isEmpty()) {
            // Restore the paths removed by clearing the canvas
            drawView.mPaths = (LinkedHashMap) drawView.mLastPaths.clone();
            // Clearing the snapshot means the restore happens once; the next undo removes strokes
            // one by one.
            drawView.mLastPaths.clear();
        } else {
            if (drawView.mPaths.isEmpty()) {
                // With no paths and no snapshot there is nothing to undo, and the view is not
                // redrawn.
                return;
            }
            Collection<PaintOptions> values = drawView.mPaths.values();
            mPathsToUpdate = CollectionsKt.lastOrNull(values);
            Set<DrawPath> pathKeys = drawView.mPaths.keySet();
            mPathKeyToUpdate = CollectionsKt.lastOrNull(pathKeys);

            // Example: with paths A then B, B is removed here and stored for redo, leaving A.
            drawView.mPaths.remove(mPathKeyToUpdate);

            if (mPathsToUpdate != null && mPathKeyToUpdate != null) {
                drawView.mUndonePaths.put(mPathKeyToUpdate, mPathsToUpdate);
            }
        }
        drawView.invalidate();
    }
}
