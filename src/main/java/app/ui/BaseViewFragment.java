package app.ui;

import android.view.View;

/**
 * Subclasses keep their inflated layout in rootView.
 */
public class BaseViewFragment extends androidx.fragment.app.n_2 {
    public View rootView;
}
