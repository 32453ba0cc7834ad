/*
 * Click handler for the multi-delete dialog's "no" button; it does nothing itself and ignores its
 * adapter.
 */
package app.videolist;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(VideoListAdapter videoListAdapter) {


    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) { }
}
