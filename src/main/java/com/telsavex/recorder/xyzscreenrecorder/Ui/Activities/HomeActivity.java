/*
 * Main screen of the app: a three-page ViewPager (collections, record, settings) kept in step with
 * a custom bottom bar, opening on the record page. The fragments are saved in onSaveInstanceState
 * under fixed keys and recovered from those keys in onCreate. onActivityResult stores a picked
 * image path as the floating button's popup image. The storage permission flow uses request code
 * 1110, and a grant starts the floating control service and notifies AppUtils. Every permission
 * result is also forwarded to an optional handler. Back press asks for confirmation in a dialog at
 * the bottom of the screen.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import app.ui.SettingsFragment;

import app.controls.CollectionFragment;
import app.controls.HomeFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telsavex.recorder.xyzscreenrecorder.NewUtilities.BottomBar;
import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import app.controls.HomePagerAdapter;

import base.BaseActivity;

import app.utils.AppUtils;
import app.utils.PreferenceUtils;

import app.permissions.PermissionResultListener;

import tabs.BottomBarTab;

import viewer.BottomBarPageListener;
import viewer.BottomBarTabListener;
import viewer.ExitNoListener;
import viewer.ExitYesListener;

public class HomeActivity extends BaseActivity {
    /**
     * All three are requested together from hasStoragePermission's dialog. Only write access is
     * checked before that dialog appears.
     */
    public String[] storagePermissions;
    public SettingsFragment settingsFragment;
    /**
     * Optional. When set, it receives every permission result after this class has handled code
     * 1110.
     */
    public PermissionResultListener permissionHandler;
    public CollectionFragment collectionFragment;
    public HomeFragment homeRecordFragment;
    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    public BottomBar bottomBar;
    public int selectedTab;

    public HomeActivity() {
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a picked image. Its file path is read from the "_data" column of the
        // returned URI.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            String[] projection = {"_data"};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            // No cursor, no row or no "_data" column leaves the popup image as it was.
            String imagePath = null;
            try {
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                    imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (imagePath == null) {
                return;
            }
            // The path is saved under the popup image key. If the floating button service is
            // running (its static instance is non-null), it reloads the image right away.
            PreferenceUtils.putString(this, getString(R.string.popup_image_key), imagePath);
            if (FloatingButtonControlService.instance != null) {
                FloatingButtonControlService.instance.refreshPopupImage();
            }
            Toast.makeText(this, "Background Change Successfully.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit prompt's Yes and no buttons are handled by listener classes that receive this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are You Sure You Want Exit?");
        builder.setNeutralButton("Yes", new ExitYesListener(this));
        builder.setNegativeButton("no", new ExitNoListener(this));
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        // Set after show(), this makes the dialog span the full width, with its height fitting the
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        // On restore, fragments are fetched from the saved state by key, and a new one is created
        // for any that is missing. The pager and bottom bar are set up either way.
        if (bundle != null) {
            collectionFragment = (CollectionFragment) getSupportFragmentManager().getFragment(bundle, "CollectionFragment");
            if (this.collectionFragment == null) {
                this.collectionFragment = new CollectionFragment();
            }
            this.homeRecordFragment = (HomeFragment) getSupportFragmentManager().getFragment(bundle, "HomeRecordFragment");
            if (this.homeRecordFragment == null) {
                this.homeRecordFragment = new HomeFragment();
            }

            this.settingsFragment = (SettingsFragment) getSupportFragmentManager().getFragment(bundle, "SettingFragment");
            if (this.settingsFragment == null) {
                this.settingsFragment = new SettingsFragment();
            }


        } else {
            this.collectionFragment = new CollectionFragment();
            this.homeRecordFragment = new HomeFragment();
            this.settingsFragment = new SettingsFragment();
        }
        // Pages and tabs are added in the same order, so indexes 0, 1 and 2 mean collections,
        // record and settings in both. Both start on 1.
        this.viewPager = findViewById(R.id.viewpager);
        this.pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(this.collectionFragment, getString(R.string.collections));
        this.pagerAdapter.addFragment(this.homeRecordFragment, getString(R.string.record_screen));
        this.pagerAdapter.addFragment(this.settingsFragment, getString(R.string.settings));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(1);
        // A limit of 4 is more than the two pages beside the middle one, so all three fragments
        // stay alive when off screen.
        this.viewPager.setOffscreenPageLimit(4);
        this.bottomBar = findViewById(R.id.bottomBar);
        this.bottomBar.addTab(new BottomBarTab(this, R.drawable.collection, getString(R.string.collections), 0));
        this.bottomBar.addTab(new BottomBarTab(this, R.drawable.bottom_video, getString(R.string.record_screen), 1));
        this.bottomBar.addTab(new BottomBarTab(this, R.drawable.bottomsetting, getString(R.string.settings), 2));
        this.bottomBar.setOnTabSelectedListener(new BottomBarTabListener(this));
        this.bottomBar.setCurrentItem(1);
        // Together with the tab listener above, this keeps the bar and the pager in step in both
        // directions.
        this.viewPager.addOnPageChangeListener(new BottomBarPageListener(this, this.bottomBar));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate. putFragment requires each fragment to be
        // attached to this fragment manager when state is saved.
        getSupportFragmentManager().putFragment(outState, "CollectionFragment", this.collectionFragment);
        getSupportFragmentManager().putFragment(outState, "HomeRecordFragment", this.homeRecordFragment);
        getSupportFragmentManager().putFragment(outState, "SettingFragment", this.settingsFragment);
    }


    /**
     * Returns true at once when write storage is granted. Otherwise it shows a non-cancelable
     * dialog and returns false. OK requests all three permissions under 1110 if any is missing,
     * and EXIT finishes the activity. A grant arrives later in onRequestPermissionsResult.
     */
    public boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.storage_permission_request_title)).setMessage(getString(R.string.storage_permission_request_summary)).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String[] permissions = HomeActivity.this.storagePermissions;
                boolean allGranted = true;
                if (permissions != null) {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(HomeActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                }
                if (!allGranted) {
                    ActivityCompat.requestPermissions(HomeActivity.this, HomeActivity.this.storagePermissions, 1110);
                }
            }
        }).setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HomeActivity.this.finish();
            }
        }).setCancelable(false).create().show();
        return false;
    }

    /**
     * Opens the system overlay settings page for this package only while drawing over other apps
     * is not allowed. The outcome returns to onActivityResult under the caller's request code.
     */
    public void requestOverlayPermission(int requestCode) {
        if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), requestCode);
        }
    }

    public void startFloatingControl() {
        // The floating control preference is stored as on before the service is started.
        PreferenceUtils.putBoolean(this, getString(R.string.preference_floating_control_key), true);
        startService(new Intent(this, FloatingButtonControlService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides the outcome. For the storagePermissions array, that entry
        // is READ_EXTERNAL_STORAGE.
        if (requestCode == 1110) {
            // An empty result array (an interrupted request) counts as denied.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.d("SCREENRECORDER_LOG", "write storage Permission Denied");
            } else {
                startFloatingControl();
                Log.d("SCREENRECORDER_LOG", "write storage Permission granted");
                AppUtils.onStoragePermissionGranted();
            }
        }
        // Forwarded for every request code, 1110 included.
        PermissionResultListener eventListener = this.permissionHandler;
        if (eventListener != null) {
            eventListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
