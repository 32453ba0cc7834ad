/*
 * Shows saved videos and screenshots as two swipeable tabs. onCreateView fills a HomePagerAdapter
 * with a videos page and a screenshots page, each with its title. It also fills a separate titles
 * list that TabNavigatorAdapter reads for the tab count and labels. A MagicIndicator with a
 * CommonNavigator is bound to the pager, so swipes move the indicator. Tab clicks move the pager
 * through TabClickListener, which reaches viewPager through this fragment.
 */
package app.controls;

import app.ui.PhotosFragment;
import app.ui.VideosFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class CollectionFragment extends androidx.fragment.app.Fragment {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    /**
     * Index i labels pager page i; it must list the same titles in the same order as the adapter
     * pages.
     */
    public ArrayList<String> titles;

    /**
     * Builds the video and screenshot tabs and binds the indicator to the pager.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        this.viewPager = view.findViewById(R.id.mViewPager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        this.pagerAdapter = new HomePagerAdapter(this.getChildFragmentManager());
        this.titles = new ArrayList<>();
        VideosFragment videosFragment = new VideosFragment();
        String videoTitle = this.getString(R.string.video);
        this.pagerAdapter.fragments.add(videosFragment);
        this.pagerAdapter.titles.add(videoTitle);
        PhotosFragment photosFragment = new PhotosFragment();
        String screenshotTitle = this.getString(R.string.screen_shot);
        this.pagerAdapter.fragments.add(photosFragment);
        this.pagerAdapter.titles.add(screenshotTitle);
        // Fills the list read by TabNavigatorAdapter, in the same order the pages were added.
        this.titles.add(this.getString(R.string.video));
        this.titles.add(this.getString(R.string.screen_shot));
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 3 is above the page count of 2, so neither page is destroyed when swiping
        // between them.
        this.viewPager.setOffscreenPageLimit(3);

        CommonNavigator commonNavigator = new CommonNavigator(this.getContext());
        // Adjust mode spreads the tab titles across the full indicator width rather than letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabNavigatorAdapter(CollectionFragment.this));
        this.magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling and page changes to the indicator's position and selected tab.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
