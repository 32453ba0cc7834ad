/*
 * Runs the whiteboard screen: onCreate inflates the layout, hands every tool-bar button and color
 * swatch a listener built with this activity, and makes this activity the listener for both
 * sliders. Views are fetched through findCachedViewById, which keeps each lookup in viewCache so
 * later calls skip the tree search. onProgressChanged pushes each slider change to the drawing
 * view and to both preview circles at once, keeping all three in step. Color choice is shown by
 * marking exactly one swatch through selectColorView.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.CircleView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;

import java.util.HashMap;

import base.BaseActivity;
import drawing.BlackColorListener;
import drawing.BlueColorListener;
import drawing.BrownColorListener;
import drawing.ClearAllPathsListener;
import drawing.ColorPalettePanelListener;
import drawing.EraserToggleListener;
import drawing.FinishActivityListener;
import drawing.GreenColorListener;
import drawing.OpacityPanelListener;
import drawing.PinkColorListener;
import drawing.RedColorListener;
import drawing.RedoPathListener;
import drawing.SaveScreenshotListener;
import drawing.UndoLastPathListener;
import drawing.WidthPanelListener;
import drawing.YellowColorListener;

/**
 * The whiteboard: a drawing view over a tool bar with the width, opacity and color panels.
 */
public class DrawingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Every swatch that selectColorView clears; a new swatch needs its id here, or it can stay
     * marked beside the chosen one.
     */
    private static final int[] COLOR_VIEW_IDS = {R.id.image_color_black, R.id.image_color_red,
            R.id.image_color_yellow, R.id.image_color_green, R.id.image_color_blue,
            R.id.image_color_pink, R.id.image_color_brown};

    /**
     * Lookup cache keyed by view id, filled lazily by findCachedViewById and held for the
     * activity's lifetime.
     */
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        findCachedViewById(R.id.image_close_drawing).setOnClickListener(new FinishActivityListener(this));
        findCachedViewById(R.id.image_draw_eraser).setOnClickListener(new EraserToggleListener(this));
        findCachedViewById(R.id.image_draw_width).setOnClickListener(new WidthPanelListener(this));
        findCachedViewById(R.id.image_draw_opacity).setOnClickListener(new OpacityPanelListener(this));
        findCachedViewById(R.id.image_draw_color).setOnClickListener(new ColorPalettePanelListener(this));
        findCachedViewById(R.id.image_draw_undo).setOnClickListener(new UndoLastPathListener(this));
        // A long press on undo gets its own listener, separate from the tap listener set on the
        // same view just above.
        findCachedViewById(R.id.image_draw_undo).setOnLongClickListener(new ClearAllPathsListener(this));
        findCachedViewById(R.id.image_draw_redo).setOnClickListener(new RedoPathListener(this));
        findCachedViewById(R.id.image_draw_save).setOnClickListener(new SaveScreenshotListener(this));

        findCachedViewById(R.id.image_color_black).setOnClickListener(new BlackColorListener(this));
        findCachedViewById(R.id.image_color_red).setOnClickListener(new RedColorListener(this));
        findCachedViewById(R.id.image_color_yellow).setOnClickListener(new YellowColorListener(this));
        findCachedViewById(R.id.image_color_green).setOnClickListener(new GreenColorListener(this));
        findCachedViewById(R.id.image_color_blue).setOnClickListener(new BlueColorListener(this));
        findCachedViewById(R.id.image_color_pink).setOnClickListener(new PinkColorListener(this));
        findCachedViewById(R.id.image_color_brown).setOnClickListener(new BrownColorListener(this));

        ((SeekBar) findCachedViewById(R.id.seekBar_width)).setOnSeekBarChangeListener(this);
        ((SeekBar) findCachedViewById(R.id.seekBar_opacity)).setOnSeekBarChangeListener(this);
        // Starts with the black swatch marked; this has to follow setContentView, since it reads
        // the swatch views.
        selectColorView((ImageView) findCachedViewById(R.id.image_color_black));
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        // A null lookup is stored too, but get then returns null again, so a missing id is
        // searched on every call rather than cached.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Converts density-independent pixels to raw pixels: 8 dp at density 2.0 gives 16.0.
     */
    public float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Marks the chosen swatch and unmarks the others.
     */
    public void selectColorView(ImageView view) {
        for (int id : COLOR_VIEW_IDS) {
            findCachedViewById(id).setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * The width slider gives the stroke width in pixels, the opacity slider a percentage.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DrawView drawView = (DrawView) findCachedViewById(R.id.draw_view);
        CircleView widthCircle = (CircleView) findCachedViewById(R.id.circle_view_width);
        CircleView opacityCircle = (CircleView) findCachedViewById(R.id.circle_view_opacity);
        // Only the two sliders are registered, so anything that is not the width slider is the
        // opacity one.
        if (seekBar.getId() == R.id.seekBar_width) {
            drawView.setStrokeWidth(progress);
            widthCircle.setStrokeWidth(progress);
            opacityCircle.setStrokeWidth(progress);
        } else {
            // Maps 0..100 to 0..255 in integer math, multiplying first to keep precision: 50 gives
            // 12750 / 100 = 127, and 100 gives 255.
            int alpha = progress * 255 / 100;
            drawView.setOpacity(alpha);
            widthCircle.setOpacity(alpha);
            opacityCircle.setOpacity(alpha);
        }
    }

    /**
     * Tracking start and stop need no handling, because every change is applied as it happens.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
