/*
 * Click handler that switches the tool area to width editing: it shows the width preview circle
 * and seek bar and hides the opacity controls and the color palette.
 */
package drawing;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.CircleView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public final class WidthPanelListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public WidthPanelListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        // Evaluated only; the result is not used
        if ((((RelativeLayout) drawingActivity.findCachedViewById(R.id.draw_tools)).getTranslationY() == drawingActivity.dpToPx(56))
                ? false
                : !((((RelativeLayout) drawingActivity.findCachedViewById(R.id.draw_tools)).getTranslationY() != drawingActivity.dpToPx(0))
                || ((SeekBar) drawingActivity.findCachedViewById(R.id.seekBar_width)).getVisibility() != View.VISIBLE));

        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_width)).setVisibility(View.VISIBLE);
        ((CircleView) drawingActivity.findCachedViewById(R.id.circle_view_opacity)).setVisibility(View.GONE);
        ((SeekBar) drawingActivity.findCachedViewById(R.id.seekBar_width)).setVisibility(View.VISIBLE);
        ((SeekBar) drawingActivity.findCachedViewById(R.id.seekBar_opacity)).setVisibility(View.GONE);
        // The palette is hidden last; the opacity and palette handlers make the opposite choices,
        // so after any of the three runs only one panel is left showing.
        drawingActivity.findCachedViewById(R.id.draw_color_palette).setVisibility(View.GONE);
    }
}
