/*
 * Builds strokes from touches and redraws them all on every frame. A press starts the current
 * path, moves extend it, and lifting the finger stores it with its PaintOptions in mPaths, whose
 * insertion order is the drawing order. The setters change only the current options, which belong
 * to the stroke in progress, so finished strokes keep the color, width and opacity they were drawn
 * with. An eraser stroke is an ordinary stroke drawn opaque white over the others.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import models.DrawPath;
import models.PaintOptions;

/**
 * The drawing board. Each finished stroke is kept with the paint options it was drawn with; the
 * eraser paints in the board's white.
 */
public class DrawView extends View {
    public LinkedHashMap<DrawPath, PaintOptions> mPaths = new LinkedHashMap<>();
    public LinkedHashMap<DrawPath, PaintOptions> mLastPaths = new LinkedHashMap<>();
    public LinkedHashMap<DrawPath, PaintOptions> mUndonePaths = new LinkedHashMap<>();
    public DrawPath mPath = new DrawPath();
    public PaintOptions mPaintOptions = new PaintOptions(Color.BLACK, 8f, 255, false);
    public boolean mIsEraserOn;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mPaintOptions.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintOptions.strokeWidth = strokeWidth;
    }

    public void setOpacity(int alpha) {
        mPaintOptions.alpha = alpha;
    }

    /**
     * The board as it is shown, background included.
     */
    public Bitmap getBitmap() {
        // The view must be laid out first, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<DrawPath, PaintOptions> entry : mPaths.entrySet()) {
            changePaint(entry.getValue());
            canvas.drawPath(entry.getKey(), mPaint);
        }
        changePaint(mPaintOptions);
        // The stroke in progress is drawn last, with the current options, so it sits on top.
        canvas.drawPath(mPath, mPaint);
    }

    private void changePaint(PaintOptions options) {
        // An eraser stroke ignores its color and opacity and paints opaque white.
        mPaint.setColor(options.isEraserOn ? Color.WHITE : options.color);
        mPaint.setAlpha(options.isEraserOn ? 255 : options.alpha);
        mPaint.setStrokeWidth(options.strokeWidth);
    }

    /**
     * A new stroke ends what redo could bring back. On lifting the finger the stroke is kept with
     * its options, and the next stroke starts from a copy of them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true for the press is what makes the view receive the moves and the lift
            // that follow.
            case MotionEvent.ACTION_DOWN:
                mUndonePaths.clear();
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mPaths.put(mPath, mPaintOptions);
                mPath = new DrawPath();
                // A fresh copy is made, so settings changed for the next stroke cannot reach the
                // options just stored with this one.
                mPaintOptions = new PaintOptions(mPaintOptions.color, mPaintOptions.strokeWidth, mPaintOptions.alpha, mPaintOptions.isEraserOn);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
