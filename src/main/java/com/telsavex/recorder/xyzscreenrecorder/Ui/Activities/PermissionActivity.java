/*
 * Turns the floating camera service on or off according to the boolean extra "boolean", then
 * finishes. If CAMERA is not granted, it asks for it first under code 1116, and the start or stop
 * waits for the answer. It also opens the overlay settings page when drawing over other apps is
 * not allowed.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlCameraService;

public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without the "boolean" extra, nothing is done and the activity does not finish.
        if (getIntent() != null && getIntent().getExtras().containsKey("boolean")) {
            boolean booleanExtra = getIntent().getExtras().getBoolean("boolean");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // When a request is needed, the start or stop decision moves to
                // onRequestPermissionsResult, which then finishes the activity.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1116);
            } else {
                switchCameraService(booleanExtra);
                finish();
            }
            // This check runs on both branches, including after finish() has already been called.
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1117);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1116) {
            return;
        }
        // An empty result (an interrupted request) counts as denied. Once granted, the extra
        // chooses start or stop as in onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switchCameraService(getIntent().getExtras().getBoolean("boolean"));
        }
        finish();
    }

    /**
     * true starts the camera service and false stops it, using the same explicit intent either
     * way.
     */
    private void switchCameraService(boolean start) {
        Intent intent = new Intent(this, FloatingButtonControlCameraService.class);
        if (!start) {
            stopService(intent);
        } else {
            startService(intent);
        }
    }
}
