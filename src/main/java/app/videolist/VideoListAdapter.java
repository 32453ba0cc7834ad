/*
 * RecyclerView adapter for a date-grouped list of recordings: items flagged isSection are date
 * headers, and all others are video cards. Tapping a card opens the player. Its overflow menu
 * plays, shares or deletes one video, and a long press starts an action mode for choosing several.
 * Selection state is each VideoItem's selected flag plus selectionMode and selectedCount, which
 * the card listeners and actionModeCallback keep in step; ending the action mode clears all of it.
 * Multi-delete goes to the listener as a ScopedStorageDeleter on Android 11 and later, and through
 * a confirmation dialog before that.
 */
package app.videolist;

import app.ui.PreviewClickListener;
import app.ui.ScopedStorageDeleter;
import app.ui.ShareClickListener;
import app.ui.VideosFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.VideoActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import model.VideoItem;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference with the delete listeners, which remove items from it directly; indexes
     * into it are adapter positions.
     */
    public ArrayList<VideoItem> videos;
    /**
     * Its only use is the cast to ScopedStorageDeleter for multi-delete on Android 11 and later,
     * so callers there must pass an object of that type.
     */
    public final ItemListener listener;
    /**
     * Must be an AppCompatActivity, because the long press starts the action mode through it.
     */
    public Context context;
    /**
     * Count of selected video rows during selection mode, shown as the action mode's title.
     */
    public int selectedCount = 0;
    public boolean selectionMode = false;
    /**
     * Assigned on the first long press; the card click and menu handlers that use it only run
     * after that.
     */
    public ActionMode actionMode;
    public VideosFragment videosFragment;
    /**
     * Menu callbacks for the multi-select bar; finishing the mode always ends in
     * onDestroyActionMode.
     */
    public ActionMode.Callback actionModeCallback=new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu needed no update.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs after every finish, including after share and delete, so every selection is
            // cleared here and all rows are rebound without checkboxes.
            for(VideoItem video : videos){
                video.selected =false;
            }
            selectionMode=false;
            videosFragment.refreshLayout.setEnabled(true);
            notifyDataSetChanged();
        }
        //Set the Select All and Delete
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Pull-to-refresh stays off while the selection bar is shown; onDestroyActionMode
            // turns it back on.
            videosFragment.refreshLayout.setEnabled(false);
            mode.getMenuInflater().inflate(R.menu.video_list_action_menu, menu);
            return true;
        }
        //Handle select all, share and delete of the selected
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            try {

                int i = menuItem.getItemId();
                if (i == R.id.select_all) {
                    // Date headers have no file, so only videos are selected and counted.
                    selectedCount = 0;
                    for (VideoItem video : videos) {
                        video.selected = !video.isSection;
                        if (video.selected) selectedCount++;
                    }
                    actionMode.setTitle("" + selectedCount);
                    notifyDataSetChanged();
                    return true;
                } else if (i == R.id.share) {
                    ArrayList<Integer> selectedList = new ArrayList<>();
                    for (VideoItem video : videos) {
                        // Selected date headers have no file to share.
                        if (video.selected && !video.isSection) {
                            selectedList.add(videos.indexOf(video));
                        }
                    }
                    if (!selectedList.isEmpty()) {
                        shareVideos(selectedList);
                    }
                } else if (i == R.id.delete) {
                    // The positions are collected alongside the items because the scoped-storage
                    // path takes both lists.
                    ArrayList<VideoItem> toBeDelete = new ArrayList<>();
                    ArrayList<Integer> selectedIndexes = new ArrayList<>();
                    for (int index = 0; index < videos.size(); index++) {
                        VideoItem v = videos.get(index);
                        if (v.selected) {
                            toBeDelete.add(v);
                            selectedIndexes.add(index );
                        }
                    }
                    if (!toBeDelete.isEmpty()) {
                        // Android 11 (API 30) and later hand the items and their positions to the
                        // listener; older versions delete the files directly once the user
                        // confirms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ((ScopedStorageDeleter) listener).deleteVideos(toBeDelete, selectedIndexes);

                        } else {
                            deleteWithConfirmation(toBeDelete);
                        }
                    }
                } else {
                    // Any other item returns without finishing, so the selection survives.
                    return true;
                }
                // Finishing clears the selection through onDestroyActionMode. The delete paths
                // already hold their own lists of items, so clearing the flags does not change
                // what they delete.
                actionMode.finish();
            } catch (Exception e) {
            }
            return true;
        }


    };


    //Delete more than one file
    public void deleteWithConfirmation(ArrayList<VideoItem> fileToBeDeleted) {
        try {
            // The count picks the plural form of the title and is also passed as the message's
            // format argument; for example, 3 selected gives the plural title and a message built
            // with 3.
            int count = fileToBeDeleted.size();
            // Not cancelable, so the dialog closes only through a button: "yes" runs
            // DeleteSelectedListener on these items, and "no" does nothing.
            new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getQuantityString(R.plurals.delete_alert_title, count))
                    .setMessage(context.getResources().getQuantityString(R.plurals.delete_alert_message, count, count))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DeleteSelectedListener(this, fileToBeDeleted))
                    .setNegativeButton(android.R.string.no, new CancelClickListener(this))
                    .show();
        } catch (Exception e) {
        }
    }

    //Multiple Videos Sharing
    public void shareVideos(ArrayList<Integer> selected) {
        try {
            ArrayList<Uri> videoUriList = new ArrayList<>();
            // Each index points into videos; its path becomes a content URI under the
            // "<package>.provider" FileProvider authority. getUriForFile throws for a file outside
            // the provider's configured paths, and the catch then drops the whole share.
            for (int index : selected) {
                videoUriList.add(
                        FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                                new File(videos.get(index).path)));
            }
            // The read grant lets the receiving app open the content URIs.
            Intent intent = new Intent()
                    .setAction(Intent.ACTION_SEND_MULTIPLE)
                    .setType("video/*")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUriList);
            // The chooser lets the user pick the target app each time.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_intent_notification_title)));
        } catch (Exception e) {
        }
    }

    //Return Type According To ViewHolder
    @Override
    public int getItemViewType(int position) {
        // A value of 0 marks a date header and 1 a video card; onCreateViewHolder and
        // onBindViewHolder branch on the same two values.
        VideoItem video = videos.get(position);
        if (video.isSection) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    //Set All ViewHolders in RecyclerView
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and card layouts differ, so the holder type follows the view type.
        if (viewType == 0) {
            View sectionRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_video_section, parent, false);
            return new SectionViewHolder(sectionRow);
        } else {
            View videoRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_video, parent, false);
            return new VideoViewHolder(videoRow);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoItem video = videos.get(position);

        if(holder.getItemViewType()==0){
                // Shows "Today" when today's "dd-MM-yyyy" string equals video.date. Otherwise the
                // stored date string is shown.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String todayDate = simpleDateFormat.format(calendar.getTime());
                ((SectionViewHolder) holder).sectionTitle.setText(todayDate.equals(video.date) ? "Today" : video.date);

        }
        else if (holder.getItemViewType() == 1) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.fileName.setText(video.title);
            viewHolder.durationText.setText(video.duration);
            viewHolder.sizeText.setText(video.size);
            viewHolder.resolutionText.setText(video.resolution);

            // Glide loads the thumbnail from the file at video.path.
            Glide.with(context)
                    .load(video.path)
                    .into(viewHolder.thumbnail);
            // Selection changes rebind every row through notifyDataSetChanged. This branch
            // therefore keeps each card's checkbox and overflow icon in step with selectionMode:
            // the checkbox shows only while selecting, and the overflow icon shows only otherwise.
            if (selectionMode) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setSelected(video.selected);
                viewHolder.overflowIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkbox.setVisibility(View.INVISIBLE);
                viewHolder.overflowIcon.setVisibility(View.VISIBLE);
            }
            // Each bind attaches a new listener that captures this bind's position and video.
            viewHolder.overflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popupmenu, popup.getMenu());
                    popup.show();
                    // The fourth menu item is enabled only while the save-GIF preference is true,
                    // which is also its value when unset.
                    popup.getMenu().getItem(3).setEnabled(PreferenceManager.
                            getDefaultSharedPreferences(context).
                            getBoolean(context.getString(R.string.preference_save_gif_key), true));
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.play) {
                                new PreviewClickListener(videosFragment, video).onClick(v);
                            } else if (id == R.id.share) {
                                new ShareClickListener(videosFragment, video).onClick(v);
                            } else if (id == R.id.delete) {
                                // The single-delete dialog uses count 1 for both plurals and
                                // passes the bound position to DeleteVideoListener.
                                new AlertDialog.Builder(context)
                                        .setTitle(context.getResources().getQuantityString(R.plurals.delete_alert_title, 1))
                                        .setMessage(context.getResources().getQuantityString(R.plurals.delete_alert_message, 1, 1))
                                        .setPositiveButton(android.R.string.yes, new DeleteVideoListener(VideoListAdapter.this, position))
                                        .setNegativeButton(android.R.string.no, new EmptyClickListener(VideoListAdapter.this))
                                        .show();
                            }
                            return true;
                        }
                    });

                }
            });


            viewHolder.videoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with 2 selected, tapping a selected card leaves 1. Tapping the
                    // last one leaves 0, which ends selection mode and finishes the action mode.
                    if (selectionMode) {
                        if (video.selected) {
                            selectedCount--;
                        } else {
                            selectedCount++;
                        }
                        video.selected = !video.selected;
                        viewHolder.checkbox.setSelected(video.selected);
                        // Every row is rebound, not just this one, and selectedCount is the only
                        // tally of the flags.
                        notifyDataSetChanged();
                        actionMode.setTitle("" + selectedCount);
                        if (selectedCount == 0) {
                            selectionMode = false;
                            actionMode.finish();
                        }
                    } else {
                        try {
                            File file = new File(video.path);
                            // The URI itself is not used. getUriForFile throws for a path outside
                            // the provider's roots, and the catch then skips opening the player.
                            FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                            Intent videoActivity = new Intent(context, VideoActivity.class);
                            // The extras are read through the position captured at bind time.
                            videoActivity.putExtra("name", videos.get(position).title);
                            videoActivity.putExtra("path", videos.get(position).path);
                            context.startActivity(videoActivity);
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            // A long press starts selection mode with this row selected.
            viewHolder.videoCard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press during selection does nothing more, but returning true still
                    // consumes it, so no click follows.
                    if (!selectionMode) {
                        selectionMode = true;
                        // The cast needs an AppCompatActivity; onCreateActionMode then inflates
                        // the menu and disables refresh.
                        actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
                        video.selected = true;
                        // The count starts at 1 because onDestroyActionMode has cleared every
                        // earlier flag.
                        selectedCount = 1;
                        actionMode.setTitle("" + selectedCount);
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });

        }
    }

    /**
     * A marker type with no methods; the adapter casts it to ScopedStorageDeleter when deleting.
     */
    public interface ItemListener {
    }

    /**
     * The list is kept by reference, so removals by the owner and by the delete listeners show up
     * here.
     */
    public VideoListAdapter(Context context, ArrayList<VideoItem> videos, VideosFragment videosFragment, ItemListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
        this.videosFragment = videosFragment;
    }

    //VideViewHolder
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public ImageView thumbnail;
        public LinearLayout videoCard;
        public AppCompatImageView overflowIcon;
        public FrameLayout selectableFrame;
        public AppCompatCheckBox checkbox;
        public TextView durationText;
        public TextView sizeText;
        public TextView resolutionText;

        public VideoViewHolder(View v) {
            super(v);
            fileName = (TextView) v.findViewById(R.id.fileName);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
            // Center-crop fills the thumbnail slot and trims the edges of frames whose shape
            // differs from it.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoCard = (LinearLayout) v.findViewById(R.id.videoCard);
            overflowIcon = (AppCompatImageView) v.findViewById(R.id.ic_overflow);
            selectableFrame = (FrameLayout) v.findViewById(R.id.selectableFrame);
            checkbox = (AppCompatCheckBox) v.findViewById(R.id.checkbox);
            durationText = (TextView) v.findViewById(R.id.txtduration);
            resolutionText = (TextView) v.findViewById(R.id.txtresolution);
            sizeText = (TextView) v.findViewById(R.id.txtsize);
        }
    }
    //SectionViewHolder
    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionTitle;

        public SectionViewHolder(View v) {
            super(v);
            // Header rows hold only the date title.
            sectionTitle = (TextView) v.findViewById(R.id.sectionID);
        }
    }
}
