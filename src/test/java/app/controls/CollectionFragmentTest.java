/*
 * Robolectric test for the collection page inside HomeActivity: it checks that the indicator shows
 * exactly two titled tabs and that tapping one turns the page's pager.
 */
package app.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    @Test
    public void twoTabsTurnThePageOnTap() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs posted main-looper work so the navigator has built its title views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        CollectionFragment page = activity.collectionFragment;
        CommonNavigator navigator = page.magicIndicator.navigator;
        TextView video = (TextView) navigator.titleContainer.getChildAt(0);
        TextView screenshot = (TextView) navigator.titleContainer.getChildAt(1);
        assertEquals(2, navigator.titleContainer.getChildCount());
        assertEquals("Video", video.getText().toString());
        assertEquals("Screenshot", screenshot.getText().toString());

        // Tapping the second title must move the pager to index 1, the Screenshot page.
        screenshot.performClick();
        assertEquals(1, page.viewPager.getCurrentItem());
    }
}
