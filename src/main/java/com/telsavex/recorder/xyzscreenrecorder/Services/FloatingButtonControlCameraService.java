/*
 * Runs the camera bubble. onCreate opens the camera chosen by frontCameraId and registers for the
 * preview surface's callbacks, so the preview starts when the surface exists and stops when it
 * goes away. It also makes the whole view draggable. A drag moves the window by the finger's raw
 * screen offset from where the touch began. onDestroy releases the camera after the base teardown.
 */
package com.telsavex.recorder.xyzscreenrecorder.Services;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.telsavex.recorder.xyzscreenrecorder.R;

import java.io.IOException;

/**
 * Camera bubble: a small window over other apps showing the front camera (the first camera when
 * there is no front one), moved by dragging. The camera is held while the service runs.
 */
public class FloatingButtonControlCameraService extends FloatingToolService implements SurfaceHolder.Callback, View.OnTouchListener {
    public Camera camera;
    public int startX;
    public int startY;
    public float touchX;
    public float touchY;

    public FloatingButtonControlCameraService() {
        super(R.layout.layout_floating_camera);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Camera.open throws a RuntimeException if the camera is busy or not permitted, which
        // makes onCreate fail.
        camera = Camera.open(frontCameraId());
        ((SurfaceView) view.findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        view.setOnTouchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; by then surfaceDestroyed may already have stopped the
        // preview.
        camera.release();
    }

    public static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first front-facing camera wins; when there is none, this returns 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview starts here rather than in onCreate because it needs a created surface;
            // a recreated surface starts it again.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is about to go away, so the preview must stop before it does.
        camera.stopPreview();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Remembers the window position and the finger's raw position when the touch goes
            // down; each later move is measured from these.
            startX = params.x;
            startY = params.y;
            touchX = event.getRawX();
            touchY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Adds the finger's travel to the starting window position: window at x=100 with the
            // finger down at 300 and now at 340 gives x=140.
            params.x = startX + (int) (event.getRawX() - touchX);
            params.y = startY + (int) (event.getRawY() - touchY);
            windowManager.updateViewLayout(view, params);
        }
        // Returning true on ACTION_DOWN is what keeps the following ACTION_MOVE events coming to
        // this listener.
        return true;
    }
}
