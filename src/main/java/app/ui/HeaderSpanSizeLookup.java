package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.c_2 {

    public final PhotosFragment fragment;
    public final GridLayoutManager layoutManager;


    public HeaderSpanSizeLookup(PhotosFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int c(int i) {
        // Header items return layoutManager.F as their span size and every other item returns 1.
        return fragment.adapter.items.get(i).isHeader ? layoutManager.F : 1;
    }
}
