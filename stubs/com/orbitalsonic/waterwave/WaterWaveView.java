// Stand-in for com.orbitalsonic.waterwave.WaterWaveView (an animated water-wave gauge that no
// registry serves): a plain View that fills the share progress/max of its height from the bottom.
package com.orbitalsonic.waterwave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x29, 0x8f, 0xe3));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max <= 0) {
            return;
        }
        float share = Math.max(0f, Math.min(1f, progress / (float) max));
        float top = getHeight() * (1f - share);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
