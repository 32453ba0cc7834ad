/*
 * Handles the "yes" button of the single-video delete dialog for the row at the position captured
 * when the row was bound. The video's MediaStore row is deleted by its id, and then the file
 * itself. The item is dropped from the adapter's list and its rows are renotified only when the
 * file is gone. A toast reports success or failure, and any exception counts as failure.
 */
package app.videolist;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.io.File;

public class DeleteVideoListener implements DialogInterface.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;

    public DeleteVideoListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Log.d("Videos List", "delete position clicked: " + position);
            File file = new File(adapter.videos.get(position).path);
            // The selection "_id = ?" with the video id as its only argument limits the delete to
            // this one MediaStore row.
            adapter.context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(adapter.videos.get(position).id)});
            // The provider may already have removed the file with its row; a file that is still
            // there was not deleted, so the row stays.
            if (!file.delete() && file.exists()) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.file_delete_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(adapter.context, adapter.context.getString(R.string.file_delete_successfuly), Toast.LENGTH_SHORT).show();
            // The adapter's videos list is edited in place, and the adapter is the list's only
            // holder here.
            adapter.videos.remove(position);
            adapter.notifyItemRangeRemoved(position, 1);
            // Rows after the removed one are rebound because their click handlers captured
            // positions that have now shifted down by one. For example, removing position 2 of 6
            // rebinds positions 2 to 4.
            adapter.notifyItemRangeChanged(position, adapter.videos.size() - position);
        } catch (Exception e) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.file_delete_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
