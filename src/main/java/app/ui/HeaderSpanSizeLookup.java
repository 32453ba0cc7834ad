/*
 * Grid span rule for the photo grid: each date-header row fills the full width and each image
 * takes a single column.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Read as fragment.adapter at every call, so the lookup follows whichever adapter setupAdapter
     * last installed.
     */
    public final PhotosFragment fragment;
    public final GridLayoutManager layoutManager;


    public HeaderSpanSizeLookup(PhotosFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Header items span layoutManager.getSpanCount() columns and every other item spans 1.
        return fragment.adapter.items.get(position).isHeader ? layoutManager.getSpanCount() : 1;
    }
}
