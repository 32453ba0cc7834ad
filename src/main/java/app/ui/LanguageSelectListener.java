/*
 * Applies the language chosen in a dialog. The entry at index which of the languageValue array is
 * stored under language_key and set as the locale of the fragment's resources. Then HomeActivity
 * is started again and the current activity finishes, so screens are rebuilt with the new
 * configuration.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.telsavex.recorder.xyzscreenrecorder.Ui.Activities.HomeActivity;

import app.utils.PreferenceUtils;

import java.util.Locale;

public class LanguageSelectListener implements DialogInterface.OnClickListener {

    public final SettingsFragment owner;

    public LanguageSelectListener(SettingsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtils.putString(owner.getActivity(), owner.getString(R.string.language_key), owner.getResources().getStringArray(R.array.languageValue)[which]);
        String language = owner.getResources().getStringArray(R.array.languageValue)[which];
        // Locale takes the array value as its language code. A value that the platform does not
        // know still builds a Locale, and no error is thrown.
        Locale locale = new Locale(language);
        Resources resources = owner.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // Restart the home screen so the new locale is applied
        owner.startActivity(new Intent(owner.getActivity(), HomeActivity.class));
        owner.getActivity().finish();
        dialog.dismiss();
    }
}
