/*
 * Opens the drawing screen on each click through the host fragment's launchActivity. No preference
 * or service state is touched.
 */
package app.controls;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

public class DrawingOpenListener implements View.OnClickListener {
  private final @NonNull HomeFragment host;

  public DrawingOpenListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(host.getContext(), DrawingActivity.class);

    host.launchActivity(intent);
  }
}
