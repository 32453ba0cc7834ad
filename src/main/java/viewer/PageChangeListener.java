/*
 * Keeps the viewer's name label in step with the pager: each newly selected page shows the name of
 * the imageList entry at the same index.
 */
package viewer;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final FullViewImageActivity activity;

    public PageChangeListener(FullViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(activity.LOG_TAG, "onPageSelected: " + position);
        // The position must be a valid index into imageList, so the list and the pager's adapter
        // have to change together.
        activity.nameLabel.setText(FullViewImageActivity.imageList.get(position).name);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
