/*
 * Robolectric tests of the drawing screen. Tool buttons set colour, width, opacity and eraser on
 * the DrawView, and each stroke is stored in its path map with the options current at that moment.
 * Undo, redo and clear move paths between mPaths, mUndonePaths and mLastPaths, and save writes a
 * PNG into the folder named in preferences. setUp gives each test a fresh resumed activity and its
 * board. Strokes are synthetic touch sequences fed to the board.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import models.PaintOptions;

/**
 * Native graphics mode makes getBitmap return real rendered pixels, which the colour check reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    private DrawingActivity activity;
    private DrawView board;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        board = (DrawView) activity.findViewById(R.id.draw_view);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void stroke(float x, float y) {
        // All three events share one timestamp, and each one moves 30 px right. A stroke from (50,
        // 50) therefore goes down at x 50, moves to 80 and lifts at 110.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Dispatching through dispatchTouchEvent runs the board's own touch handling, as a
            // finger would, with meta state 0.
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x + 30 * i, y, 0));
        }
    }

    @Test
    public void strokeTakesChosenColourWidthAndOpacity() {
        view(R.id.image_color_red).performClick();
        // The colour buttons act as one choice, so picking red deselects black.
        assertTrue(view(R.id.image_color_red).isSelected());
        assertFalse(view(R.id.image_color_black).isSelected());

        // The width, opacity and colour buttons each show their own control and hide the others',
        // which is why the width bar is gone once opacity is chosen.
        view(R.id.image_draw_width).performClick();
        assertEquals(View.VISIBLE, view(R.id.seekBar_width).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.circle_view_width).getVisibility());
        ((SeekBar) view(R.id.seekBar_width)).setProgress(20);
        view(R.id.image_draw_opacity).performClick();
        assertEquals(View.GONE, view(R.id.seekBar_width).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.circle_view_opacity).getVisibility());
        ((SeekBar) view(R.id.seekBar_opacity)).setProgress(50);
        view(R.id.image_draw_color).performClick();
        assertEquals(View.VISIBLE, view(R.id.draw_color_palette).getVisibility());
        assertEquals(View.GONE, view(R.id.seekBar_opacity).getVisibility());

        stroke(50, 50);
        assertEquals(1, board.mPaths.size());
        PaintOptions options = board.mPaths.values().iterator().next();
        assertEquals(activity.getResources().getColor(R.color.color_red), options.color);
        assertEquals(20f, options.strokeWidth, 0f);
        // Opacity progress 50 is stored as alpha 127, about half of 255.
        assertEquals(127, options.alpha);
        // (80, 50) is the stroke's middle point, so it must be painted and reddish rather than the
        // white background.
        int pixel = board.getBitmap().getPixel(80, 50);
        assertTrue(pixel != Color.WHITE && Color.red(pixel) > Color.green(pixel));
    }

    @Test
    public void eraserToggles() {
        view(R.id.image_draw_eraser).performClick();
        assertTrue(board.mIsEraserOn);
        assertTrue(view(R.id.image_draw_eraser).isSelected());
        stroke(50, 50);
        // A stroke drawn with the eraser on keeps isEraserOn in its own options. Turning the
        // eraser off later changes only the current paint options.
        assertTrue(board.mPaths.values().iterator().next().isEraserOn);
        view(R.id.image_draw_eraser).performClick();
        assertFalse(view(R.id.image_draw_eraser).isSelected());
        assertFalse(board.mPaintOptions.isEraserOn);
    }

    @Test
    public void undoRedoAndClearAll() {
        stroke(10, 10);
        stroke(10, 60);
        view(R.id.image_draw_undo).performClick();
        assertEquals(1, board.mPaths.size());
        view(R.id.image_draw_redo).performClick();
        assertEquals(2, board.mPaths.size());
        // A long press on undo clears every path. A plain undo right after brings back both
        // strokes at once.
        view(R.id.image_draw_undo).performLongClick();
        assertTrue(board.mPaths.isEmpty());
        view(R.id.image_draw_undo).performClick();
        assertEquals(2, board.mPaths.size());
    }

    @Test
    public void saveWritesIntoSaveFolderAndCloseFinishes() throws Exception {
        File dir = new File(activity.getCacheDir(), "saved");
        dir.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.savelocation_key), dir.getPath()).commit();
        stroke(50, 50);
        view(R.id.image_draw_save).performClick();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Screenshot_") && files[0].length() > 0);
        // A .png name holds PNG data: the signature's second byte is 'P'.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(files[0])) {
            in.read(head);
        }
        assertEquals('P', head[1]);

        view(R.id.image_close_drawing).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveIntoMissingFolderTellsTheUserAndReportsNoSave() {
        File dir = new File(activity.getCacheDir(), "missing");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.savelocation_key), dir.getPath()).commit();
        view(R.id.image_draw_save).performClick();
        // Saving does not create a missing folder. It shows drawing_not_saved and sends no
        // broadcast.
        assertFalse(dir.exists());
        assertEquals(activity.getString(R.string.drawing_not_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void undoAndRedoWithNothingToDoChangeNothing() {
        view(R.id.image_draw_undo).performClick();
        view(R.id.image_draw_redo).performClick();
        // Undo and redo with empty stacks are no-ops and leave both lists empty.
        assertTrue(board.mPaths.isEmpty() && board.mUndonePaths.isEmpty());
    }

    @Test
    public void clearIsRestoredOnceThenUndoGoesOn() {
        stroke(10, 10);
        stroke(10, 60);
        view(R.id.image_draw_undo).performLongClick();
        // The first undo after a clear restores both strokes and empties mLastPaths. The second is
        // an ordinary undo that removes one, leaving 1.
        view(R.id.image_draw_undo).performClick();
        view(R.id.image_draw_undo).performClick();
        assertEquals(1, board.mPaths.size());
        assertTrue(board.mLastPaths.isEmpty());
    }

    @Test
    public void newStrokeEndsRedo() {
        stroke(10, 10);
        view(R.id.image_draw_undo).performClick();
        // A new stroke empties the redo stack, so the redo after it has nothing to bring back and
        // one path remains.
        stroke(10, 60);
        view(R.id.image_draw_redo).performClick();
        assertEquals(1, board.mPaths.size());
    }
}
