/*
 * Robolectric tests of the home screen. It has a three-page pager kept in step with a bottom tab
 * bar, an exit dialog, a storage permission dialog and request, forwarding of permission results,
 * and picking a picture for the floating control button. Each test builds a fresh activity through
 * setup() and then works on its fields directly. The permission and picker paths are reached by
 * calling onRequestPermissionsResult and onActivityResult with chosen request codes and results,
 * as the system would after its prompts.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.android.providers.media.MediaStoreSupport;
import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Services.FloatingButtonControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.controls.CollectionFragment;
import app.controls.HomeFragment;
import app.ui.SettingsFragment;
import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home() {
        // setup() drives the activity through create, start and resume, so the pager's fragments
        // are attached and resumed before any assertion.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void opensOnRecordPageOfThree() {
        HomeActivity activity = home();
        assertEquals(3, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof CollectionFragment);
        assertTrue(activity.pagerAdapter.getItem(1) instanceof HomeFragment);
        assertTrue(activity.pagerAdapter.getItem(2) instanceof SettingsFragment);
        // The middle page, index 1, which holds HomeFragment, is where the screen opens, and its
        // tab is the selected one.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.bottomBar.getChildAt(1).isSelected());
        assertTrue(activity.homeRecordFragment.isResumed());
    }

    @Test
    public void tabTurnsPagerAndSwipeMovesTab() {
        HomeActivity activity = home();
        // A tab click turns the pager. A pager change on its own selects the matching tab,
        // deselects the old one and updates selectedTab, so both directions stay in step.
        activity.bottomBar.getChildAt(0).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.bottomBar.getChildAt(0).isSelected());
        activity.viewPager.setCurrentItem(2);
        assertTrue(activity.bottomBar.getChildAt(2).isSelected());
        assertFalse(activity.bottomBar.getChildAt(0).isSelected());
        assertEquals(2, activity.selectedTab);
    }

    @Test
    public void rotationKeepsPagesTabsAndPage() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().bottomBar.getChildAt(2).performClick();
        // recreate() destroys and rebuilds the activity as a rotation would. The page and tab
        // chosen before must come back, and the tab bar must still have three children, not
        // duplicates. The restored fragments must be resumed, and the home fragment's view must
        // sit inside the new pager.
        HomeActivity activity = controller.recreate().get();
        assertEquals(3, activity.bottomBar.getChildCount());
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.bottomBar.getChildAt(2).isSelected());
        assertTrue(activity.settingsFragment.isResumed());
        assertTrue(activity.homeRecordFragment.isResumed());
        assertEquals(activity.viewPager, activity.homeRecordFragment.getView().getParent());
        activity.bottomBar.getChildAt(0).performClick();
        assertTrue(activity.collectionFragment.isResumed());
    }

    @Test
    public void backAsksExitNoKeepsYesCloses() {
        HomeActivity activity = home();
        // Back shows an exit dialog instead of closing, and its negative button only dismisses
        // that dialog.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // In this dialog the neutral button is the one that confirms the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageDialogAsksWholeSetUnder1110() {
        HomeActivity activity = home();
        // With no storage permission at launch, a dialog is shown at once. Its neutral button
        // requests the whole storagePermissions array under code 1110.
        assertFalse(activity.hasStoragePermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1110, request.requestCode);
        assertEquals(Arrays.asList(activity.storagePermissions), Arrays.asList(request.requestedPermissions));

        // Granting WRITE_EXTERNAL_STORAGE alone is enough for hasStoragePermission to return true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.hasStoragePermission());
    }

    @Test
    public void everyPermissionResultReachesHandler() {
        HomeActivity activity = home();
        final int[] got = {0};
        // The handler is swapped for a recorder to show that a result with any code, here 1111, is
        // passed on to permissionHandler.
        activity.permissionHandler = (code, permissions, results) -> got[0] = code;
        activity.onRequestPermissionsResult(1111, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals(1111, got[0]);
    }

    @Test
    public void grant1110StartsFloatingControlDenialDoesNot() {
        HomeActivity activity = home();
        // Services started during setup are cleared, so only the ones started by the results below
        // are seen.
        shadowOf(activity).clearStartedServices();
        // For 1110, denial results of -1 start no service. Grants of 0 start
        // FloatingButtonControlService and store true under the floating-control preference key.
        activity.onRequestPermissionsResult(1110, activity.storagePermissions, new int[]{-1, -1, -1});
        assertEquals(null, shadowOf(activity).getNextStartedService());
        activity.onRequestPermissionsResult(1110, activity.storagePermissions, new int[]{0, 0, 0});
        assertEquals(FloatingButtonControlService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(PreferenceUtils.getBoolean(activity, activity.getString(R.string.preference_floating_control_key), false));
    }

    @Test
    public void pickedPopupImageIsStoredAndReloadsFloatingControl() throws Exception {
        HomeActivity activity = home();
        // Installs a media provider, so a picked content URI can be mapped back to a file path.
        MediaProvider media = MediaStoreSupport.install();
        File picture = new File(activity.getFilesDir(), "popup.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The service is created before the pick, and its button has no bitmap drawable yet. The
        // activity reaches it through the static FloatingButtonControlService.instance, which is
        // reset at the end.
        FloatingButtonControlService service = Robolectric.buildService(FloatingButtonControlService.class).create().get();
        assertFalse(service.floatingButton.getDrawable() instanceof BitmapDrawable);
        // Request code 1 with RESULT_OK saves the scanned file's absolute path under
        // popup_image_key, and the running service reloads its button as a bitmap.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(media.scan(picture)));
        assertEquals(picture.getAbsolutePath(), PreferenceUtils.getString(activity, activity.getString(R.string.popup_image_key), null));
        assertTrue(service.floatingButton.getDrawable() instanceof BitmapDrawable);
        // Clears the static instance, so later tests do not see this service.
        FloatingButtonControlService.instance = null;
    }

    @Test
    public void pickWithoutCursorOrRowKeepsPopupImage() {
        HomeActivity activity = home();
        MediaStoreSupport.install();
        // The first URI has no provider and the second has no matching row. Both are ignored
        // without storing a path or showing a toast.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals(null, PreferenceUtils.getString(activity, activity.getString(R.string.popup_image_key), null));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
