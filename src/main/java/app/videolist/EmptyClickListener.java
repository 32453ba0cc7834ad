/*
 * Click handler for the single-video delete dialog's "no" button; does nothing and ignores its
 * adapter.
 */
package app.videolist;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {

    public EmptyClickListener(VideoListAdapter videoListAdapter) {


    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
