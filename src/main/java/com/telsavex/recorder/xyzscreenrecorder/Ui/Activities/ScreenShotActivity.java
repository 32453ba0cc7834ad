/*
 * Obtains screen-capture consent for a single screenshot and passes it to
 * FloatingButtonControlService. Nothing happens if the service's static isBusy flag is set.
 * Otherwise an "acction screen shot" broadcast with capture 0 goes out, the TYPE extra is read,
 * and captureRunnable opens the consent dialog 200 ms later. On return the activity either starts
 * the service with action "action.screenshort" and the consent data, or broadcasts capture 1 and
 * closes.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import base.BaseActivity;

public class ScreenShotActivity extends BaseActivity {

    public MediaProjectionManager mediaProjectionManager;
    public Handler handler = new Handler();
    public final static int defaultValue = 0;
    /**
     * Holds the screenshot type from the TYPE extra and forwards it unchanged as screenshort_type.
     * It stays 0 when the intent carries no extras.
     */
    public int screenshotType = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FloatingButtonControlService.isBusy) {
            finish();
        } else {
            sendBroadcast(new Intent("acction screen shot").putExtra("capture", defaultValue));
            if (getIntent()!=null && getIntent().getExtras()!= null){
                Bundle bundle = getIntent().getExtras();
                // The extra is read as an Object and unboxed by the cast, so the caller must store
                // it as an Integer.
                screenshotType = (int)bundle.get("TYPE");
            }
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            handler.postDelayed(captureRunnable, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Any permission result simply closes the activity.
            finish();
    
        } catch (Exception ignored) { }
    }


    public Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            // Request code 100 is the only code onActivityResult acts on. mediaProjectionManager
            // is assigned in onCreate before this runnable is posted, so it is set by the time
            // this line runs.
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 100);
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The service start is posted 250 ms ahead while finish() runs right away, so the
            // activity is already closing when the service receives the result code, consent
            // Intent and type.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent serviceIntent = new Intent(ScreenShotActivity.this, FloatingButtonControlService.class);
                    serviceIntent.setAction("action.screenshort");
                    serviceIntent.putExtra("screenshort_resultcode", resultCode);
                    serviceIntent.putExtra("screenshort_intent", data);
                    serviceIntent.putExtra("screenshort_type", screenshotType);
                    startService(serviceIntent);
                }
            }, 250);
            finish();
        } else {
            // The capture is over: the floating button comes back.
            sendBroadcast(new Intent("acction screen shot").putExtra("capture", 1));
            Toast.makeText(ScreenShotActivity.this, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
