/*
 * Inflates one layout, sizes an overlay window from the layout root's own width and height, and
 * adds it at the top-left corner when the service is created. Subclasses pass the layout to the
 * constructor and use view only after calling super.onCreate.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Keeps one small view of the given layout over other apps while the service runs: added when
 * the service is created, removed when it is destroyed. Binding is not supported.
 */
public abstract class FloatingToolService extends Service {
    public final int layoutId;
    public View view;
    public WindowManager windowManager;
    public WindowManager.LayoutParams params;

    public FloatingToolService(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflating against a throwaway FrameLayout without attaching keeps the root's layout
        // width and height as LayoutParams, which the window parameters below read; with no parent
        // those LayoutParams would be null.
        view = LayoutInflater.from(this).inflate(layoutId, new FrameLayout(this), false);
        params = new WindowManager.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(view, params);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(view);
        super.onDestroy();
    }
}
