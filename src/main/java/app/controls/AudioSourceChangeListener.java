/*
 * Stores the audio choice from a switch and asks for the microphone permission when the new choice
 * needs it. A click writes one of two configured values under the audio preference key, then reads
 * the stored value back and maps it to its display label. The label, or failing that the raw
 * stored value, decides whether a permission request is made. The host fragment refreshes its
 * audio display last.
 */
package app.controls;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import app.utils.AppUtils;
import app.utils.PreferenceUtils;

public class AudioSourceChangeListener implements CompoundButton.OnCheckedChangeListener {
  private final @NonNull HomeFragment host;

  public AudioSourceChangeListener(@NonNull HomeFragment host) {
    this.host = host;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // Checked stores the second entry of audioSettingsValues and unchecked stores the first, so
    // the switch can only pick between index 1 and index 0.
    PreferenceUtils.putString(
        host.activity,
        host.getString(R.string.audiorec_key),
        host.getResources().getStringArray(R.array.audioSettingsValues)[checked ? 1 : 0]);
    // The label comes from the value just stored, read back with default "1", and is matched by
    // position between the values and entries arrays. It is the entry text that is tested next,
    // not the stored value.
    String label =
            AppUtils.getEntryForValue(
                host.getResources().getStringArray(R.array.audioSettingsEntries),
                host.getResources().getStringArray(R.array.audioSettingsValues),
                PreferenceUtils.getString(
                    host.activity, host.getString(R.string.audiorec_key), "1"));

    if (label.equals("Mic")) {
      HomeActivity activity = host.activity;
      // Requests RECORD_AUDIO with code 1111 only when the activity exists and the permission is
      // not granted.
      if (activity != null
          && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(
            activity,
            new String[] {Manifest.permission.RECORD_AUDIO},
            1111);
      }
    } else {
      // A label other than "Mic" still leads to a request when the stored value is "2". This
      // request uses code 1118, not the 1111 used in the Mic branch.
      if (PreferenceUtils.getString(host.activity, host.getString(R.string.audiorec_key), "1").equals("2")) {
        HomeActivity activity = host.activity;
        if (activity != null
            && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(
              activity,
              new String[] {Manifest.permission.RECORD_AUDIO},
              1118);
        }
      }
    }



    // Runs whether or not a request was made; requestPermissions returns at once, so the refresh
    // happens before the user answers.
    host.updateAudioValue();
  }
}
