/*
 * Plain list row holding a recording's facts as display strings; the empty constructor leaves them
 * null and both flags false for callers to set.
 */
package model;

/**
 * One entry of the videos list: a recording, or (isSection) the date header above a day's
 * recordings.
 */
public class VideoItem {
    public String id;
    public String size;
    public String date;
    public String path;
    public String title;
    public String duration;
    public String resolution;
    public boolean isSection;
    public boolean selected;

    public VideoItem() {
    }

    public VideoItem(boolean isSection, String date) {
        this.isSection = isSection;
        this.date = date;
    }
}
