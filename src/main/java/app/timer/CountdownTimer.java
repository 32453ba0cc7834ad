/*
 * Drives the countdown for a FloatingButtonControlService. The platform timer calls onTick once
 * per interval, and each call writes the remaining whole seconds into the service's countdown text
 * and replays the animation on it. When time runs out, onFinish removes the service's root layout
 * from the window manager, clears the static counting-down flag, and then starts recording.
 */
package app.timer;

import android.os.CountDownTimer;
import android.view.animation.Animation;

import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

/**
 * Shows the seconds left in the floating control's countdown view, then removes the view and
 * starts the recording.
 */
public class CountdownTimer extends CountDownTimer {
    public final FloatingButtonControlService service;
    public final Animation animation;

    public CountdownTimer(FloatingButtonControlService service, long millisInFuture, long countDownInterval, Animation animation) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.animation = animation;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds instead of truncating: with 2,980 ms left it shows 3, and with 2,400 ms left it
        // shows 2.
        service.countdownText.setText(String.valueOf(Math.round(millisUntilFinished / 1000.0)));
        service.countdownText.startAnimation(animation);
    }

    @Override
    public void onFinish() {
        service.windowManager.removeView(service.rootLayout);
        FloatingButtonControlService.isCountingDown = false;
        service.startRecording();
    }
}
