/*
 * Relays notification actions: it maps the intent action to a command for one of two services and
 * then finishes. destroy and startrecording_from_notify go to FloatingButtonControlService. stop,
 * pause and resume go to RecorderService. Each service receives the same action string that
 * arrived. Nothing is sent while FloatingButtonControlService.isBusy is set.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;
import com.telsavex.recorder.xyzscreenrecorder.Services.RecorderService;

import base.BaseActivity;

public class RecorderActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // While the floating control reports busy, the incoming action is dropped and the
            // activity closes.
            if (FloatingButtonControlService.isBusy) {
                finish();
                return;
            }
            String action = getIntent().getAction();
            // 65535 (the largest char value) marks an unknown action, which matches no branch
            // below, so nothing is sent. For example, "action.stoprecording" sets c to 2 and
            // reaches RecorderService.
            char c = 65535;
            switch (action) {
                case "action.pauserecording":
                    c = 3;
                    break;
                case "action.stoprecording":
                    c = 2;
                    break;
                case "action.destroy":
                    c = 0;
                    break;
                case "action.startrecording_from_notify":
                    c = 1;
                    break;
                case "action.resumerecording":
                    c = 4;
                    break;
                default:
                    break;
            }
            if (c == 0) {
                Intent intent = new Intent(this, FloatingButtonControlService.class);
                intent.setAction("action.destroy");
                startService(intent);
            } else if (c == 1) {
                Intent intent = new Intent(this, FloatingButtonControlService.class);
                intent.setAction("action.startrecording_from_notify");
                startService(intent);
            } else if (c == 2) {
                Intent intent = new Intent(this, RecorderService.class);
                intent.setAction("action.stoprecording");
                startService(intent);
            } else if (c == 3) {
                Intent intent = new Intent(this, RecorderService.class);
                intent.setAction("action.pauserecording");
                startService(intent);
            } else if (c == 4) {
                Log.e("status", "resume click");
                Intent intent = new Intent(this, RecorderService.class);
                intent.setAction("action.resumerecording");
                startService(intent);
            }
            // Reached for known and unknown actions alike once dispatch completes.
            finish();
        } catch (Exception unused) {
        }

    }
}
