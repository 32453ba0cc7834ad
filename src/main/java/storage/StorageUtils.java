/*
 * Helpers for files on shared storage: delete removes a file through the media store and then
 * checks the result on disk, and getSdCardRoot finds which removable volume a path belongs to.
 */
package storage;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    /**
     * Removes the file's media store row, which on releases before scoped storage also removes the
     * file. Returns whether the file is gone.
     */
    public static boolean delete(File file, Context context) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        // The row count from the resolver is ignored; success is judged by the file's absence
        // afterwards.
        return !file.exists();
    }

    /**
     * Returns the root of the removable storage holding the file, or null when it lies on the
     * built-in storage.
     */
    public static String getSdCardRoot(File file, Context context) {
        try {
            String path = file.getCanonicalPath();
            File[] dirs = context.getExternalFilesDirs(null);
            // Entry 0 is the built-in storage; the others are the app's folders on removable cards.
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                String dir = dirs[i].getCanonicalPath();
                int end = dir.indexOf("/Android/data");
                // For an app folder /storage/AB12-CD34/Android/data/pkg/files the root is
                // /storage/AB12-CD34, and the added separator keeps /storage/AB12-CD345 from
                // matching; end > 0 skips folders without the marker.
                if (end > 0 && path.startsWith(dir.substring(0, end) + File.separator)) {
                    return dir.substring(0, end);
                }
            }
        } catch (IOException ignored) {
        }
        // Also returned when a canonical path cannot be resolved.
        return null;
    }
}
