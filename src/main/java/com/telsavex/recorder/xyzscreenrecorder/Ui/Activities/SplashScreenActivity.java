/*
 * Start-up screen that sets the UI language, runs AppInitializer and routes the user onward after
 * two seconds. On first launch it stores "firstopen" as false, takes the device language and saves
 * it under language_key only if it is one of the listed codes. Later launches read language_key,
 * which defaults to "en". The chosen Locale is applied to the resources before the delayed
 * routing. The routing opens HomeActivity when overlays are allowed or the device runs below
 * Android M, and SceenOverlayPermit with flag "Splash" otherwise.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telsavex.recorder.xyzscreenrecorder.R;

import base.BaseActivity;

import startup.AppInitializer;

import app.utils.PreferenceUtils;

import java.util.Locale;

public class SplashScreenActivity extends BaseActivity {

    public Handler handler;
    /**
     * Static flag that is set back to true on every onCreate; nothing in this class clears it.
     */
    public static boolean splashVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String language;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);

        // Read before the first-launch branch but used only on later launches, where a missing
        // value gives "en".
        String savedLanguage = PreferenceUtils.getString(this, getString(R.string.language_key), "en");

        String firstOpenKey = "firstopen";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a fresh install or cleared app data counts as a first launch.
        boolean isFirst = sharedPreferences.getBoolean(firstOpenKey, true);

        if (isFirst) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(firstOpenKey, false);
            // commit() writes synchronously, so the flag is already stored before the rest of
            // start-up runs.
            editor.commit();
        }

        if (isFirst) {
            // For example, a device set to German gives "de", which is saved and used from then
            // on. A device set to Hindi gives "hi", which matches no code below, so it is used for
            // this session only and the next launch falls back to "en".
            String lang = Locale.getDefault().getLanguage();
            language = lang;

            if (lang.equalsIgnoreCase("ar")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("ca")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("cs")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("de")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("es")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("et")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("fr")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("it")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("ja")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("ko")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("nl")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("no")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("pl")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("pt")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("ro")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("ru")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("sv")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("uk")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("vi")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }

            if (lang.equalsIgnoreCase("zh")) {
                PreferenceUtils.putString(this, getString(R.string.language_key), lang);
            }
        } else {
            language = savedLanguage;
        }

        // setContentView has already run above, so only resources loaded after this update use the
        // new locale.
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);


        splashVisible = true;
        this.handler = new Handler();
        // Runs after the locale update and before the delayed routing, every time this screen is
        // created.
        new AppInitializer(this).initialize(this);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay check runs when the two-second delay ends, not at creation, so a
                // permission granted in the meantime is seen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(SplashScreenActivity.this)) {
                    try {
                        Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TOP removes any activities above an
                        // existing HomeActivity in its task before it is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }
                } else {
                    // The "Splash" flag makes SceenOverlayPermit continue to StoragePerActivity
                    // after the grant instead of just closing.
                    startActivity(new Intent(SplashScreenActivity.this, SceenOverlayPermit.class).putExtra("flag", "Splash"));
                    finish();
                }
            }
        }, 2000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any request code other than 12 are ignored.
        if (requestCode != 12) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            try {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } catch (Exception e) { }
        } else {
            Toast.makeText(this, R.string.str_permission_remind, Toast.LENGTH_LONG).show();
            // finishAffinity() closes this activity and those below it in the task that share its
            // affinity, so a refused overlay permission closes the app's screens.
            finishAffinity();
            return;
        }
    }
}
