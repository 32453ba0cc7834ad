/*
 * Obtains external storage access before entering HomeActivity. The button, onActivityResult and
 * onRequestPermissionsResult all test READ_EXTERNAL_STORAGE, and when it is held the user goes to
 * HomeActivity and this screen closes. When it is missing, the code either shows a rationale
 * dialog or requests read and write storage together under code 251. The dialog appears only on
 * Android M and later, and only when the system says a rationale is due. A refusal leaves the
 * screen open so the button can be tapped again.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import viewer.StoragePermissionListener;

public class StoragePerActivity extends AppCompatActivity {
    public static final int defaultFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flotingpermition);

        findViewById(R.id.c_res_0x7f080053).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the read permission is checked here; the write permission is requested
                // alongside it but does not affect the route.
                if (ContextCompat.checkSelfPermission(StoragePerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


                    // shouldShowRequestPermissionRationale is only called from Android M, so below
                    // M the ternary gives false and the request path is taken.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) : false) {
                        // Show an expanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(StoragePerActivity.this);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("\"Storage permission required\\nto save images & videos\" so External storage permission is necessary");
                        // The positive button is handled by StoragePermissionListener, which is
                        // built with this activity; the dialog itself requests nothing.
                        alertBuilder.setPositiveButton(android.R.string.yes, new StoragePermissionListener(StoragePerActivity.this));
                        AlertDialog alert = alertBuilder.create();
                        alert.show();

                    } else {
                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(StoragePerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 251);
                    }
                }
                else {
    
                    startActivity(new Intent(StoragePerActivity.this, HomeActivity.class));
                    finish();
                }



            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    // The request code is not filtered, so every returning result repeats the button's logic and
    // re-checks the read permission.
    if (ContextCompat.checkSelfPermission(StoragePerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) : false) {
            // Show an expanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(StoragePerActivity.this);
            alertBuilder.setCancelable(true);
            alertBuilder.setTitle("Permission necessary");
            alertBuilder.setMessage("\"Storage permission required\\nto save images & videos\" so External storage permission is necessary");
            // Confirming this dialog requests read and write storage directly under 251, unlike
            // the button path, which hands off to StoragePermissionListener.
            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(StoragePerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 251);
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();


        } else {
            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(StoragePerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 251);
        }
    } else {

        startActivity(new Intent(StoragePerActivity.this, HomeActivity.class));
        finish();
    }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            startActivity(new Intent(StoragePerActivity.this,HomeActivity.class ));
            finish();
        }
    }
}
