/*
 * Shows a full-screen overlay panel with three switches and a close button, kept in front of other
 * apps through the window manager. The switches start from the default shared preferences keys
 * "tools_capture", "tools_camera" and "tools_brush", and their changes go to listener objects that
 * are handed this service. onStartCommand builds and adds the panel only while no panel view is
 * held, and onDestroy removes it again. The view and windowManager fields carry the panel between
 * those two calls. The service cannot be bound and is started not sticky.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;

import tools.BrushCheckedListener;
import tools.CameraCheckedListener;
import tools.CaptureCheckedListener;
import tools.CloseClickListener;

public class ToolsService extends Service implements View.OnClickListener, View.OnTouchListener {
    /**
     * Default shared preferences, assigned each time a panel is built and read for the switches'
     * starting positions.
     */
    public SharedPreferences prefs;
    /**
     * The inflated panel. Non-null means a panel was added, which makes later starts return early
     * and lets onDestroy remove it.
     */
    public View view;
    public WindowManager windowManager;

    public ToolsService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding isn't supported, so the service runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the panel is showing keeps that one panel.
        if (this.view != null) {
            return START_NOT_STICKY;
        }
        // The inflater gets a null parent, so the layout root's own params are dropped and the
        // ones given to addView below are used instead.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        view = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_tools, null);
        ((AppCompatImageView) view.findViewById(R.id.imv_close)).setOnClickListener(new CloseClickListener(this));
        SwitchCompat captureSwitch = view.findViewById(R.id.sw_capture);
        SwitchCompat cameraSwitch = view.findViewById(R.id.sw_camera);
        SwitchCompat brushSwitch = view.findViewById(R.id.sw_brush);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each switch gets its stored state before its listener is attached, so restoring the
        // value does not fire a listener.
        captureSwitch.setChecked(this.prefs.getBoolean("tools_capture", false));
        cameraSwitch.setChecked(this.prefs.getBoolean("tools_camera", false));
        brushSwitch.setChecked(this.prefs.getBoolean("tools_brush", false));
        captureSwitch.setOnCheckedChangeListener(new CaptureCheckedListener(this));
        cameraSwitch.setOnCheckedChangeListener(new CameraCheckedListener(this));
        brushSwitch.setOnCheckedChangeListener(new BrushCheckedListener(this));
        // The panel fills the screen. API 26 (O) and later require
        // TYPE_APPLICATION_OVERLAY, and earlier versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves
        // key input with the window underneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.windowManager.addView(this.view, layoutParams);
        // Not sticky: if the process is killed, the system does not recreate the service, and the
        // panel stays gone until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Both fields are set together in onStartCommand. If the service is destroyed before any
        // start, nothing was added, so removeView is skipped.
        if (!(this.windowManager == null || this.view == null)) {
            this.windowManager.removeView(this.view);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imv_close) {
            // Stopping the service leads to onDestroy, which takes the panel off the screen.
            stopSelf();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch event delivered to this listener.
        return true;
    }
}
