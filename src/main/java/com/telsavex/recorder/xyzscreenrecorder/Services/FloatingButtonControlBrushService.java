/*
 * Floating tool built on layout_floating_brush. view is used only after super.onCreate, which must
 * have created it; from then on, a tap anywhere on it starts DrawingActivity.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.content.Intent;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

/**
 * Floating brush button while the brush tool is on; a tap opens the whiteboard.
 */
public class FloatingButtonControlBrushService extends FloatingToolService implements View.OnClickListener {

    public FloatingButtonControlBrushService() {
        super(R.layout.layout_floating_brush);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from a service rather
        // than an activity.
        startActivity(new Intent(this, DrawingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
