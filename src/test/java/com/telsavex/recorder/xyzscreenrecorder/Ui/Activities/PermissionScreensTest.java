/*
 * Robolectric tests of the start-up chain: the splash screen saving or applying the app language,
 * the overlay permission screen, and the storage permission screen that leads to home. Each test
 * checks which activity a screen starts next, with which extras, and that the screen finishes
 * itself. Because the tests change the JVM default locale, the starting one is captured when the
 * test instance is built and restored after each test.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.telsavex.recorder.xyzscreenrecorder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Locale;

import app.utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault affects the whole JVM, so leaving fr or fi set would carry over into
        // other tests.
        Locale.setDefault(deviceLocale);
    }

    private String storedLanguage() {
        return PreferenceUtils.getString(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.language_key), null);
    }

    @Test
    public void firstLaunchStoresLanguageLaterLaunchAppliesIt() {
        Locale.setDefault(new Locale("fr"));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // On first launch the device language is saved. Once a language is stored, a later launch
        // applies it to the activity's configuration instead, here de over the fr default.
        assertEquals("fr", storedLanguage());

        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.language_key), "de");
        SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("de", later.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void unlistedLanguageIsNotStored() {
        Locale.setDefault(new Locale("fi"));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // fi is not one of the listed languages, so nothing is saved and the preference stays
        // null.
        assertEquals(null, storedLanguage());
    }

    @Test
    public void splashWithoutOverlayOpensOverlayPermit() {
        ShadowSettings.setCanDrawOverlays(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash moves on only after a delay, so the main looper is advanced two seconds
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SceenOverlayPermit.class.getName(), next.getComponent().getClassName());
        // The next screen gets the flag extra "Splash", the same value the following test passes
        // in by hand.
        assertEquals("Splash", next.getStringExtra("flag"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void overlayButtonOpensSettingThenStorageScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SceenOverlayPermit.class).putExtra("flag", "Splash");
        SceenOverlayPermit permit = Robolectric.buildActivity(SceenOverlayPermit.class, start).setup().get();
        permit.findViewById(R.id.enabule).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(permit).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, sent.intent.getAction());
        // The settings intent carries this app's package as a package: URI.
        assertEquals("package:" + permit.getPackageName(), sent.intent.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // The overlay permission is granted before the result is delivered, so the check made on
        // return passes and the storage screen is started.
        shadowOf(permit).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(StoragePerActivity.class.getName(), shadowOf(permit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permit.isFinishing());
    }

    @Test
    public void storageScreenAsksWithRationaleAndOpensHomeOnGrant() {
        StoragePerActivity activity = Robolectric.buildActivity(StoragePerActivity.class).setup().get();
        // With a rationale wanted, the button first shows an explanation dialog. Only its positive
        // button leads on to the permission request with code 251.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.c_res_0x7f080053).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(251, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Grant results of 0 for code 251 start HomeActivity and finish this screen.
        activity.onRequestPermissionsResult(251, request.requestedPermissions, new int[]{0, 0});
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
