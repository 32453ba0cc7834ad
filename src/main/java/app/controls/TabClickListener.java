/*
 * Moves the collection pager to the tab that was tapped. Each tab title gets its own listener
 * holding the tab's index.
 */
package app.controls;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    public final TabNavigatorAdapter adapter;
    public final int position;

    public TabClickListener(TabNavigatorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index is the one given when the title view was built, which matches the pager page
        // at the same position.
        adapter.fragment.viewPager.setCurrentItem(position);
    }
}
