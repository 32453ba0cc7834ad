/*
 * Deletes a confirmed list of selected videos from disk and from the adapter's list, skipping date
 * headers. A video whose file delete fails stays listed. Any exception ends the loop without a
 * message, and the final full refresh then does not run.
 */
package app.videolist;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import model.VideoItem;

public class DeleteSelectedListener implements DialogInterface.OnClickListener {
    public final VideoListAdapter adapter;
    public final ArrayList videos;

    public DeleteSelectedListener(VideoListAdapter adapter, ArrayList videos) {
        this.adapter = adapter;
        this.videos = videos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Iterator<VideoItem> it = videos.iterator();
            while (it.hasNext()) {
                VideoItem v = it.next();
                if (!v.isSection && new File(v.path).delete()) {
                    // The index is read before removal, because once the item is removed indexOf
                    // returns -1.
                    adapter.notifyItemRemoved(adapter.videos.indexOf(v));
                    adapter.videos.remove(v);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) { }
    }
}
