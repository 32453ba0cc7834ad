/*
 * Fragment base that adds a public rootView field for subclasses to fill.
 */
package app.ui;

import android.view.View;

public class BaseViewFragment extends androidx.fragment.app.Fragment {
    public View rootView;
}
