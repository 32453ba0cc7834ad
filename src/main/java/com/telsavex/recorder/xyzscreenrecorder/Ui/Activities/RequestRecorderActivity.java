/*
 * Asks the user for screen-capture consent as soon as the activity is created, then passes the
 * outcome on and closes itself. A cancelled consent posts a RecordingEvent on the shared EventBus
 * and shows a toast. Any other result sets FloatingButtonControlService.isRecording and starts
 * RecorderService with the consent data. The activity is only on screen while the system dialog is
 * up.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Services.RecorderService;

import base.BaseActivity;

import app.events.RecordingEvent;

import app.bus.EventBus;

public class RequestRecorderActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaProjectionManager projectionManager = (MediaProjectionManager)
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 1113 is the code onActivityResult checks to recognise a cancelled consent.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 1113);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED && requestCode == 1113) {
            EventBus.getInstance().post(new RecordingEvent());
            Toast.makeText(this, getString(R.string.screen_recording_permission_denied),
                    Toast.LENGTH_SHORT).show();
        } else {
            // This branch runs for every result except a cancel under 1113, and it sets the flag
            // before RecorderService is started.
            FloatingButtonControlService.isRecording = true;

            Intent intent = new Intent(this, RecorderService.class);
            intent.setAction("action.startrecording");
            // The consent Intent and its result code travel to RecorderService under these two
            // keys, together with the "action.startrecording" action.
            intent.putExtra("recorder_intent_data", data);
            intent.putExtra("recorder_intent_result", resultCode);
            startService(intent);
        }
        // Both branches reach this call, so the activity always closes once the dialog returns.
        finish();

    }
}
