/*
 * Stand-in for the screen mirroring behind android.media.projection.MediaProjection, which
 * Robolectric does not have. A Robolectric shadow of MediaProjection, registered in
 * robolectric.properties (shadows=): a virtual display it creates is a real (Robolectric) virtual
 * display, and ten times a second, while the display and its surface live, it draws the windows on
 * the screen (WindowManagerGlobal's views, lowest window type first) into the display's surface,
 * scaled to the display's size. stop() releases its displays and tells the callbacks.
 * Pixels reach an ImageReader's surface only in Robolectric's NATIVE graphics mode (its LEGACY
 * ImageReader and Canvas keep none). A MediaRecorder's surface takes frames only in LEGACY mode
 * (in NATIVE it is not valid, and the frames stop); Robolectric's MediaRecorder writes no file.
 */
package com.android.server.media.projection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(MediaProjection.class)
public class ScreenCaptureProjection {
    /**
     * Frames are drawn every 100 ms, about ten a second, whereas a device's mirror follows the
     * screen's own frame updates.
     */
    private static final long FRAME_MILLIS = 100;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<MediaProjection.Callback, Handler> callbacks = new LinkedHashMap<>();
    private final List<VirtualDisplay> displays = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        this.context = context;
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        callbacks.put(callback, handler == null ? mainHandler : handler);
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        callbacks.remove(callback);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        // No check is made here that a callback was registered first or that this is the
        // projection's only display, both of which recent Android releases enforce by throwing for
        // apps that target them.
        final VirtualDisplay display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE))
                .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
        displays.add(display);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Surface target = display.getSurface();
                if (displays.contains(display) && display.getDisplay().isValid()
                        && target != null && target.isValid()) {
                    drawScreen(target, width, height);
                    mainHandler.postDelayed(this, FRAME_MILLIS);
                }
            }
        });
        return display;
    }

    @Implementation
    protected void stop() {
        for (VirtualDisplay display : displays) {
            display.release();
        }
        displays.clear();
        for (final Map.Entry<MediaProjection.Callback, Handler> entry : callbacks.entrySet()) {
            entry.getValue().post(new Runnable() {
                @Override
                public void run() {
                    entry.getKey().onStop();
                }
            });
        }
    }

    private void drawScreen(Surface surface, int width, int height) {
        DisplayMetrics screen = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(screen);
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows.sort(Comparator.comparingInt(ScreenCaptureProjection::windowType));
        Canvas canvas = surface.lockHardwareCanvas();
        canvas.drawColor(Color.BLACK);
        canvas.scale((float) width / screen.widthPixels, (float) height / screen.heightPixels);
        int[] location = new int[2];
        for (View window : windows) {
            if (window.getVisibility() == View.VISIBLE && window.isAttachedToWindow()) {
                window.getLocationOnScreen(location);
                canvas.save();
                canvas.translate(location[0], location[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        surface.unlockCanvasAndPost(canvas);
    }

    private static int windowType(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
    }
}
