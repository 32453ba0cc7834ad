/*
 * Keeps the bottom bar and the activity's selectedTab in step with swipes on the home pager;
 * BottomBarTabListener covers the opposite direction.
 */
package viewer;

import androidx.viewpager.widget.ViewPager;

import com.telsavex.recorder.xyzscreenrecorder.NewUtilities.BottomBar;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

/**
 * A page swiped into view selects the tab of the same index.
 */
public class BottomBarPageListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;
    public final BottomBar bottomBar;

    public BottomBarPageListener(HomeActivity activity, BottomBar bottomBar) {
        this.activity = activity;
        this.bottomBar = bottomBar;
    }

    /**
     * Only the settled page matters, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // selectedTab is updated before the bar moves, so it already holds the new index.
        activity.selectedTab = position;
        bottomBar.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
