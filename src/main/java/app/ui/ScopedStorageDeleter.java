/*
 * Items and their adapter positions are passed together, so an implementation can delete the media
 * and later drop the matching rows.
 */
package app.ui;

import java.util.ArrayList;

import model.VideoItem;

/**
 * Deletes the selected videos through the system's confirmation (Android 11 and later). The
 * positions are the entries' indexes in the adapter's list, ascending.
 */
public interface ScopedStorageDeleter {
    void deleteVideos(ArrayList<VideoItem> videos, ArrayList<Integer> positions);
}
