/*
 * Click handler that saves the drawing as a PNG file: it takes the drawing view's bitmap, builds a
 * timestamped file name in the folder stored in default shared preferences, writes the image, then
 * passes the path to AppUtils.handleSavedFile and asks the media scanner to index it. A failed
 * write shows a toast instead.
 */
package drawing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.Widget.DrawView;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Appdraw.activity.DrawingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.utils.AppUtils;

public final class SaveScreenshotListener implements View.OnClickListener {
    public final DrawingActivity activity;

    public SaveScreenshotListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    @Override
    public final void onClick(View view) {
        DrawingActivity drawingActivity = this.activity;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = ((DrawView) drawingActivity.findCachedViewById(R.id.draw_view)).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byteArrayOutputStream.toByteArray();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(drawingActivity);
        // The save location preference is keyed by a string resource and falls back to
        // DCIM/Camera/ScreenRecorder under external storage when unset.
        String saveFolder = defaultSharedPreferences.getString(
                drawingActivity.getString(R.string.savelocation_key),
                Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM/Camera/ScreenRecorder"
        );

        // The name has one-second resolution, so two saves within the same second use the same
        // path and the later write replaces the earlier file.
        String fileName = saveFolder + "/Screenshot_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime()) + ".png";

        // If the file can't be opened, for example because the folder is missing, the user is told
        // and the steps below are skipped.
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(drawingActivity, R.string.drawing_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtils.handleSavedFile(drawingActivity, fileName);
        drawingActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + fileName)));
    }
}
