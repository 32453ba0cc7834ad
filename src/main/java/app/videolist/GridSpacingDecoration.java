/*
 * Every cell gets the same inset, whatever its position.
 */
package app.videolist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the spacing on every side of each cell, so neighbouring cells sit a full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops the remainder: a spacing of 9 gives 4 per side, so neighbours sit
        // 8 apart. The grid's outer edge also gets only half a gap.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
