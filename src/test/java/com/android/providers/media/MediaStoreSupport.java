/*
 * Registers MediaProvider with Robolectric under MediaStore.AUTHORITY so content-resolver queries
 * and calls to the media store reach it; install() returns the provider and must run before such
 * calls.
 */
package com.android.providers.media;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Test-side registration of the media store stand-in (stubs/com/android/providers/media). Call
 * install() in a test's @Before; MediaScannerConnection.scanFile reaches it through
 * ScanningMediaScannerConnection.
 */
public final class MediaStoreSupport {
    private MediaStoreSupport() {
    }

    public static MediaProvider install() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }
}
