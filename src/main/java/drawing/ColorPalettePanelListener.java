/*
 * Click handler that switches the tool area to the color palette: it hides the width and opacity
 * preview circles and both seek bars, then shows the palette view.
 */
package drawing;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.CircleView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public final class ColorPalettePanelListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public ColorPalettePanelListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        // Evaluated only; the result is not used
        if ((((RelativeLayout) drawingActivity.findCachedViewById(R.id.draw_tools)).getTranslationY() == drawingActivity.dpToPx(56))
                ? false
                : !((((RelativeLayout) drawingActivity.findCachedViewById(R.id.draw_tools)).getTranslationY() != drawingActivity.dpToPx(0))
                || drawingActivity.findCachedViewById(R.id.draw_color_palette).getVisibility() != View.VISIBLE));

        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_width)).setVisibility(View.GONE);
        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_opacity)).setVisibility(View.GONE);
        ((SeekBar) drawingActivity.findCachedViewById(R.id.seekBar_width)).setVisibility(View.GONE);
        ((SeekBar) drawingActivity.findCachedViewById(R.id.seekBar_opacity)).setVisibility(View.GONE);
        // Only the palette is made visible here, while the width and opacity handlers hide it, so
        // after any of the three runs just one panel is showing; a repeat click leaves the same
        // state.
        drawingActivity.findCachedViewById(R.id.draw_color_palette).setVisibility(View.VISIBLE);
    }
}
