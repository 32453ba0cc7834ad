// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
// (MagicIndicator library, which no registry serves): lays the adapter's title views in a row
// (equal widths in adjust mode), marks the selected one and slides the indicator under it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class CommonNavigator extends FrameLayout {
    public boolean adjustMode;
    public CommonNavigatorAdapter adapter;
    public LinearLayout titleContainer;
    public View indicator;
    public int selectedIndex;
    public float scrollOffset;

    public CommonNavigator(Context context) {
        super(context);
        // Titles sit in a plain row, so in non-adjust mode titles wider than the view are clipped,
        // whereas the library puts them in a horizontally scrolling container.
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // No data observer is registered, so later changes to the adapter's data show only after
        // setAdapter is called again, unlike the library, which listens for notifyDataSetChanged.
        titleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(adapter.getTitleView(getContext(), i), params);
        }
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView(indicator, new LayoutParams(0, indicator.getMinimumHeight(), Gravity.BOTTOM | Gravity.START));
        }
        onPageSelected(selectedIndex);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        scrollOffset = 0;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            titleContainer.getChildAt(i).setSelected(i == position);
        }
        placeIndicator();
    }

    public void onPageScrolled(int position, float positionOffset) {
        selectedIndex = position;
        scrollOffset = positionOffset;
        placeIndicator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeIndicator();
    }

    private void placeIndicator() {
        int count = titleContainer.getChildCount();
        if (indicator == null || selectedIndex >= count) {
            return;
        }
        View current = titleContainer.getChildAt(selectedIndex);
        View next = titleContainer.getChildAt(Math.min(selectedIndex + 1, count - 1));
        int width = Math.round(current.getWidth() + (next.getWidth() - current.getWidth()) * scrollOffset);
        indicator.setTranslationX(current.getLeft() + (next.getLeft() - current.getLeft()) * scrollOffset);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        if (params.width != width) {
            params.width = width;
            indicator.setLayoutParams(params);
        }
    }
}
