/*
 * Drives the video-settings and orientation dialogs of HomeActivity under Robolectric and checks
 * what each confirm writes to preferences. Every test starts a fresh HomeActivity through home().
 * orientation() reads the stored orientation with null as its default, so an untouched key is told
 * apart from a written one.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    final Application app = RuntimeEnvironment.getApplication();

    HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    String orientation() {
        return PreferenceUtils.getString(app, app.getString(R.string.orientation_key), null);
    }

    @Test
    public void resolutionWiderThanScreenIsRefused() {
        // The rv_videotool row of the record fragment opens the video settings dialog. Its default
        // resolution is refused here, so confirm shows the notsupport toast, keeps the dialog open
        // and leaves the fps key unset.
        home().homeRecordFragment.rootView.findViewById(R.id.rv_videotool).performClick();
        VideoSettingsDialog dialog = (VideoSettingsDialog) ShadowDialog.getLatestDialog();
        dialog.confirmButton.performClick();
        assertEquals(app.getString(R.string.notsupport), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(PreferenceUtils.getString(app, app.getString(R.string.fps_key), null));
    }

    @Test
    public void unchangedOrientationIsNotWritten() {
        HomeActivity activity = home();
        OrientationDialog dialog = new OrientationDialog(activity, LayoutInflater.from(activity));
        // With no orientation stored, picking adaptive and confirming writes nothing, so the key
        // stays null.
        dialog.findViewById(R.id.adaptive).performClick();
        dialog.confirmButton.performClick();
        assertNull(orientation());
    }

    @Test
    public void unmatchedStoredOrientationMarksNoRowAndStays() {
        // This value matches none of the three rows. No row text takes the marked colour, and
        // confirm keeps the stored value as it is.
        PreferenceUtils.putString(app, app.getString(R.string.orientation_key), "sideways");
        HomeActivity activity = home();
        OrientationDialog dialog = new OrientationDialog(activity, LayoutInflater.from(activity));
        int marked = app.getResources().getColor(R.color.color_ff5837);
        assertNotEquals(marked, dialog.adaptiveText.getCurrentTextColor());
        assertNotEquals(marked, dialog.landscapeText.getCurrentTextColor());
        assertNotEquals(marked, dialog.portraitText.getCurrentTextColor());
        dialog.confirmButton.performClick();
        assertEquals("sideways", orientation());
    }
}
