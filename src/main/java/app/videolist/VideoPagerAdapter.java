/*
 * ViewPager adapter that shows one image per page from a list of ImageItem files. Each page
 * inflates a layout and loads its file as a bitmap through Glide into the page's ImageView. The
 * inflated view is also the page's key object, which isViewFromObject compares and destroyItem
 * removes. Returning POSITION_NONE makes every page be rebuilt whenever the data set changes.
 */
package app.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import model.ImageItem;

public class VideoPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<ImageItem> images;
    public LayoutInflater inflater;

    public VideoPagerAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
        // The inflater is fetched once from the context and reused for every page.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so edits to images always show.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view itself; the cast requires
        // that the layout's root be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.it_viewpager, container, false);
        ImageView imageView = view.findViewById(R.id.imageViewMain);
        final RequestBuilder<Bitmap> request = Glide.with(context)
                .asBitmap()
                .load(images.get(position).file.getAbsolutePath());
        // A custom target sets the decoded bitmap directly on the ImageView when loading finishes;
        // onLoadCleared leaves the view as it is.
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }
        });
        // The page must be added to the container before it is returned, as the pager expects.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((LinearLayout) object);
    }
}
