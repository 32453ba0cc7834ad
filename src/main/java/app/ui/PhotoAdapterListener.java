/*
 * Implements MediaAdapter.MediaAdapterListener with no methods of its own, only holding the
 * PhotosFragment.
 */
package app.ui;

import app.videolist.MediaAdapter;

public class PhotoAdapterListener implements MediaAdapter.MediaAdapterListener {
    public final PhotosFragment fragment;

    public PhotoAdapterListener(PhotosFragment fragment) {
        this.fragment = fragment;
    }
}
