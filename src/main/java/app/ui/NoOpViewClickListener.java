/*
 * View click listener that ignores both its fragment argument and every click.
 */
package app.ui;

import android.view.View;

public class NoOpViewClickListener implements View.OnClickListener {
    public NoOpViewClickListener(SettingsFragment fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
