package com.telsavex.recorder.xyzscreenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.SceenOverlayPermit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void freshInstallEndsOnOverlayPermit() {
        assertTrue(StartApp.launch(false) instanceof SceenOverlayPermit);
    }

    @Test
    public void grantedEndsOnRecordPage() {
        HomeActivity home = (HomeActivity) StartApp.launch(true);
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.homeRecordFragment.isResumed());
    }
}
