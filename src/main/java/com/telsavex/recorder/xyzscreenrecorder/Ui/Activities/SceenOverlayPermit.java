/*
 * Guides the user to grant the draw-over-other-apps permission. Tapping the button moves on at
 * once if the permission is already held. Otherwise it opens the system overlay settings page for
 * this package under request code 12, and onActivityResult checks again on return. The "flag"
 * extra decides the next step: "Splash" leads to StoragePerActivity, and anything else just closes
 * the screen.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;

import androidx.appcompat.app.AppCompatActivity;

public class SceenOverlayPermit extends AppCompatActivity{


    /**
     * Holds the "flag" extra. It is null when the intent lacks that extra, which leads to the
     * non-splash path.
     */
    public String launchSource;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12){
            // If the permission is still missing on return, nothing happens and the screen stays
            // open so the user can tap again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(SceenOverlayPermit.this)) {

                if ("Splash".equals(launchSource)) {
                    startActivity(new Intent(SceenOverlayPermit.this, StoragePerActivity.class));
                } else {
                    // The enclosing check has already passed inside this branch, so the ternary
                    // gives RESULT_OK here.
                    setResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) ? RESULT_CANCELED : RESULT_OK, new Intent());
                }
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpermit);

        if (getIntent() != null) {
            launchSource = getIntent().getStringExtra("flag");
        }

        findViewById(R.id.enabule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(SceenOverlayPermit.this)) {
                    // Already granted: go on as after the settings screen.
                    if ("Splash".equals(launchSource)) {
                        startActivity(new Intent(SceenOverlayPermit.this, StoragePerActivity.class));
                    }
                    // Outside the splash path no result is set before closing, so a caller waiting
                    // for a result receives the default RESULT_CANCELED.
                    finish();
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 12);
                }
            }
        });

    }

}
