/*
 * launch() prepares the media provider and permissions, runs the splash screen, follows the one
 * activity it starts and returns it once the looper is idle. start() prints that activity's name,
 * and printTexts walks its view tree depth first, printing only non-empty texts on views that are
 * visible on screen.
 */
package com.telsavex.recorder.xyzscreenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaStoreSupport;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The README's start command: launches the app from its launcher activity as a fresh install, or
 * with -Dgranted=true as a user who has granted the overlay and storage permissions, and prints
 * the activity on screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Boolean.getBoolean reads the system property "granted" and gives false when it is
        // absent.
        Activity shown = launch(Boolean.getBoolean("granted"));
        System.out.println("On screen: " + shown.getClass().getSimpleName());
        printTexts(shown.getWindow().getDecorView());
    }

    /** Starts SplashScreenActivity, lets its two-second delay pass and opens what it starts. */
    public static Activity launch(boolean granted) {
        MediaStoreSupport.install();
        // Overlay permission follows the flag. Storage and audio are granted only when it is set,
        // so without it the app sees a fresh install.
        ShadowSettings.setCanDrawOverlays(granted);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Two seconds on the main looper's clock let the splash screen's delayed start fire.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        try {
            // The target class is resolved from the recorded intent, so whichever activity the
            // splash screen chose is built with that same intent; a class that cannot be found
            // ends in an IllegalStateException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Idling runs work the new activity posted during setup before it is returned.
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Pages of a pager that are off screen are laid out beside it, outside the window.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            // Returning here also skips every child of a hidden or off-window view.
            return;
        }
        // Empty texts are not printed, but the walk still descends into the children of any group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
