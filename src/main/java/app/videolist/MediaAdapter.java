/*
 * Binds a photo grid from one list of ImageItem, where isHeader decides the view type. Headers
 * show their date as dd-MM-yyyy, and picture cells load their path through Glide. Tapping a
 * picture hands the pictures-only list and the tapped index to FullViewImageActivity through its
 * static fields, then starts it from the adapter's context. items is read live, so whoever changes
 * that list must call the adapter's notify methods.
 */
package app.videolist;

import app.ui.PhotosFragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.FullViewImageActivity;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import model.ImageItem;

/**
 * Grid over one flat list of day headers (view type 0) and pictures (view type 1). The fragment's
 * span lookup makes each header fill a whole row.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy, with headers and pictures interleaved in display
     * order.
     */
    public ArrayList<ImageItem> items;
    public Context context;
    public PhotosFragment fragment;
    public final MediaAdapterListener listener;

    public MediaAdapter(Context context, ArrayList<ImageItem> items, PhotosFragment fragment, MediaAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The 0 and 1 here must stay in step with onCreateViewHolder and with the casts in
        // onBindViewHolder.
        return items.get(position).isHeader ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headerRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_photo_section, parent, false);
            return new HeaderViewHolder(headerRow);
        } else {
            View photoCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_photo, parent, false);
            return new PhotoViewHolder(photoCell);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageItem item = items.get(position);
        // Creates a new formatter on every bind, using the default locale and time zone.
        if (holder.getItemViewType() == 0) {
            ((HeaderViewHolder) holder).dateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(item.date));
        } else {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // into cancels any earlier load targeting this recycled ImageView, so a reused cell
            // does not show an older picture.
            Glide.with(context)
                    .load(item.getPath())
                    .into(photoHolder.thumbnail);
            // A new listener is set on each bind; it captures the item itself rather than its
            // position.
            photoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer pages through the pictures alone, so headers are left out and the
                    // start position is counted among pictures.
                    ArrayList<ImageItem> images = new ArrayList<>();
                    for (ImageItem imageItem : items) {
                        if (!imageItem.isHeader) {
                            images.add(imageItem);
                        }
                    }
                    // Both static fields are set before startActivity. Each tap overwrites the
                    // values left by the previous one.
                    FullViewImageActivity.imageList = images;
                    // Counts the index among pictures only: in [header, A, header, B], tapping B
                    // (list position 3) starts the viewer at 1.
                    FullViewImageActivity.startPosition = images.indexOf(item);
                    // No new-task flag is added, so context must be an Activity.
                    context.startActivity(new Intent(context, FullViewImageActivity.class));
                }
            });
        }
    }

    /**
     * Marker interface for the host of the grid.
     */
    public interface MediaAdapterListener {
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once when the holder is created, so binding does not need findViewById.
         */
        public ImageView thumbnail;

        public PhotoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.photo_thumbnail);
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused on every rebind.
         */
        public TextView dateText;

        public HeaderViewHolder(View v) {
            super(v);
            dateText = v.findViewById(R.id.photo_date);
        }
    }
}
