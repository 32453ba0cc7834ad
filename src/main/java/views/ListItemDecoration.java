/*
 * Spacing for RecyclerView lists: the gap is fixed at 8 dp in pixels when the decoration is built
 * and applied per row in getItemOffsets.
 */
package views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap after every row of a linear list but the last, across for a horizontal list and
 * below for a vertical one.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    public final int space;
    public final int orientation;
    public final LinearLayoutManager layoutManager;

    public ListItemDecoration(Context context, int orientation, LinearLayoutManager layoutManager) {
        // Truncated to whole pixels: density 2.75 gives 22, density 1.5 gives 12.
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers rows being removed; with 5 items, positions 0 to 3 get the gap and
        // position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= layoutManager.getItemCount() - 1) {
            return;
        }
        // Any orientation other than HORIZONTAL is treated as vertical.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
