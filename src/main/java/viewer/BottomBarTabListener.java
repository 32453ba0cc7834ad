/*
 * Keeps the home pager and the activity's selectedTab in step with taps on the bottom bar,
 * mirroring BottomBarPageListener for swipes.
 */
package viewer;

import com.telsavex.recorder.xyzscreenrecorder.NewUtilities.BottomBar;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

/**
 * A tapped tab turns the pager to the page of the same index.
 */
public class BottomBarTabListener implements BottomBar.OnTabSelectedListener {
    public final HomeActivity activity;

    public BottomBarTabListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        activity.selectedTab = position;
        // Tab index and page index must match one to one.
        activity.viewPager.setCurrentItem(position);
    }
}
