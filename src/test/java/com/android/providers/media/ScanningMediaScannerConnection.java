/*
 * Replaces MediaScannerConnection.scanFile with synchronous provider calls, so the callback has
 * already run for every path when scanFile returns. A provider must be registered under
 * MediaStore.AUTHORITY, for example through MediaStoreSupport.install().
 */
package com.android.providers.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadow of MediaScannerConnection.scanFile that scans through the media provider's "scan_file"
 * call, as the platform does, and then reports each path to the callback (on the calling thread).
 * Robolectric's own shadow only records the paths. Registered by robolectric.properties
 * (shadows=) or a test's @Config(shadows = ...).
 */
@Implements(MediaScannerConnection.class)
public class ScanningMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            // There is one call per path, in array order, with the path passed as the call's
            // argument.
            Bundle out = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", path, null);
            // A null bundle gives a null uri, and so does a bundle without EXTRA_STREAM; the
            // callback is still told about that path.
            Uri uri = out == null ? null : out.getParcelable(Intent.EXTRA_STREAM);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
