/*
 * Horizontal LinearLayout in which each tab takes an equal share of the width (width 0, weight 1).
 * addTab wires a click that first marks the tapped tab selected and then reports its position to
 * the listener, if one is set. setCurrentItem can also be called directly to change the selection
 * without notifying anyone.
 */
package com.telsavex.recorder.xyzscreenrecorder.NewUtilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tabs.BottomBarTab;

/**
 * A row of tabs of equal width. A tap selects the tab and tells the listener its position.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public OnTabSelectedListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(final BottomBarTab tab) {
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection goes by each tab's position field, not its child index, so positions
                // must be distinct; tabs sharing one would all show as selected.
                setCurrentItem(tab.position);
                if (listener != null) {
                    listener.onTabSelected(tab.position);
                }
            }
        });
    }

    /**
     * May be null, in which case taps still change the selection.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab at position as selected and the others as not.
     */
    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to BottomBarTab, so adding any other kind of view makes this
            // throw ClassCastException.
            BottomBarTab tab = (BottomBarTab) getChildAt(i);
            tab.setSelected(tab.position == position);
        }
    }
}
