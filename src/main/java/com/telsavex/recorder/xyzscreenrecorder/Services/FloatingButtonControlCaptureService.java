/*
 * Shows the capture layout as a floating view through FloatingToolService and starts
 * ScreenShotActivity on every tap of that view.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.content.Intent;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.ScreenShotActivity;

/**
 * Floating shutter button while the capture tool is on; a tap takes a screenshot through
 * ScreenShotActivity.
 */
public class FloatingButtonControlCaptureService extends FloatingToolService implements View.OnClickListener {

    public FloatingButtonControlCaptureService() {
        super(R.layout.layout_floating_capture);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The service has no activity task of its own, so the new-task flag is needed to start an
        // activity from it.
        startActivity(new Intent(this, ScreenShotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
