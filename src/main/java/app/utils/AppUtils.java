/*
 * Static helpers with no shared state. They cover linear lookup in string arrays, lookup across
 * parallel entry/value arrays, dp-to-pixel conversion, truncating a timestamp to midnight,
 * creating the default save folder, and a toast for a saved path.
 */
package app.utils;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

public class AppUtils {

    /**
     * Index of value in array, or -1 when it is not there.
     */
    public static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // Array elements must be non-null; a null value matches nothing, and with duplicates
            // the first match wins.
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entries and values are parallel arrays: the entry at the index of value, or null when value
     * is not listed.
     */
    public static String getEntryForValue(String[] entries, String[] values, String value) {
        int index = indexOf(values, value);
        return index < 0 ? null : entries[index];
    }

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at a density of 2.75 is 27.5, which becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Creates the default save folder, DCIM/Camera/ScreenRecorder under external storage.
     */
    public static void createDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/ScreenRecorder");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders on the way.
            dir.mkdirs();
        }
    }

    public static Calendar toCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Keeps the local date in the default time zone and drops the time of day. For example,
        // 14:30 and 09:05 on the same day both become 00:00 of that day and compare equal.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * With storage granted the save folder can be made.
     */
    public static void onStoragePermissionGranted() {
        createDirectory();
    }

    /**
     * Tells the user where a saved file went.
     */
    public static void handleSavedFile(Context context, String path) {
        Toast.makeText(context, "Saved: " + path, Toast.LENGTH_SHORT).show();
    }
}
