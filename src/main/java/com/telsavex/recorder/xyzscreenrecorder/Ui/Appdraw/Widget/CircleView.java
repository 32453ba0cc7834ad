/*
 * Draws one centred dot whose radius is half the stroke width and whose paint carries the chosen
 * color and opacity, so it matches a stroke drawn with the same settings.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the next stroke: a dot as wide as the stroke, in its color and opacity.
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius = 4f;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
    }

    /**
     * Keeps the opacity already chosen.
     */
    public void setColor(int color) {
        // Paint.setColor also overwrites alpha with the color's own, so the opacity is saved and
        // restored: opacity 128 stays 128 after a change to opaque red.
        int alpha = mPaint.getAlpha();
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mRadius = strokeWidth / 2;
        invalidate();
    }

    public void setOpacity(int alpha) {
        mPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
    }
}
