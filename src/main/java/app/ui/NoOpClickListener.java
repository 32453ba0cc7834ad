/*
 * View click listener that ignores its fragment argument and every click.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
