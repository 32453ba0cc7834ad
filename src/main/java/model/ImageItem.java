/*
 * Sortable grid entry: picture items carry a name, file and thumbnail, header items carry only a
 * date, and compareTo orders both kinds by that date.
 */
package model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * A picture of the grid, or a day header (isHeader) that holds only its date.
 */
public class ImageItem implements Comparable<ImageItem> {
    public String name;
    public File file;
    public Bitmap thumbnail;
    public Date date;
    public boolean isHeader;

    public ImageItem(String name, File file, Bitmap thumbnail, Date date) {
        this.name = name;
        this.file = file;
        this.thumbnail = thumbnail;
        this.date = date;
    }

    public ImageItem(boolean isHeader, Date date) {
        this.isHeader = isHeader;
        this.date = date;
    }

    /**
     * Valid only on picture items, because a header's file is null.
     */
    public String getPath() {
        return file.getPath();
    }

    @Override
    public int compareTo(ImageItem other) {
        // Ascending by date; both dates must be non-null.
        return date.compareTo(other.date);
    }
}
