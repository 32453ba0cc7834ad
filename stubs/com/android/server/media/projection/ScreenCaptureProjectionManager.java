/*
 * Stand-in for Android's screen capture service (MediaProjectionManagerService, reached through
 * MediaProjectionManager), which Robolectric does not have: there getMediaProjection always
 * returns null. A Robolectric shadow of MediaProjectionManager, registered in robolectric.properties
 * (shadows=): with RESULT_OK and result data it gives a projection that mirrors the screen (see
 * ScreenCaptureProjection); any other result gives null, as on a device.
 */
package com.android.server.media.projection;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaProjectionManager.class)
public class ScreenCaptureProjectionManager {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        // Any non-null data works here, whereas Android returns null unless the data carries the
        // consent screen's projection token.
        return new MediaProjection(ActivityThread.currentApplication(), null);
    }
}
