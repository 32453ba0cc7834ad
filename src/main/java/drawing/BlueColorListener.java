/*
 * Click handler for the blue swatch: it resolves the blue color resource, applies it to the
 * drawing view and to both the opacity and width preview circles, then has the activity mark the
 * blue swatch image as selected.
 */
package drawing;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.CircleView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public final class BlueColorListener implements View.OnClickListener {
    public final DrawingActivity activity;

    /**
     * Keeps only the activity; its views are looked up through findCachedViewById on each click.
     */
    public BlueColorListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        // Resolves the color resource
        int color = ResourcesCompat.getColor(drawingActivity.getResources(), R.color.color_blue, null);
        ((DrawView) drawingActivity.findCachedViewById(R.id.draw_view)).setColor(color);
        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_opacity)).setColor(color);
        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_width)).setColor(color);

        // Selection is updated after the color is applied, so the highlighted swatch matches the
        // drawing color.
        ImageView imageView = (ImageView) drawingActivity.findCachedViewById(R.id.image_color_blue);
        drawingActivity.selectColorView(imageView);
    }
}
