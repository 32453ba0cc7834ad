/*
 * Self-built bottom-bar tab that lays out its own icon and title vertically and ties its opacity
 * to the selection state.
 */
package tabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar: its icon above its title. A tab that is not selected is dimmed.
 */
public class BottomBarTab extends LinearLayout {
    /**
     * Index passed in at construction; it never changes afterwards.
     */
    public final int position;

    public BottomBarTab(Context context, int icon, String title, int position) {
        super(context);
        this.position = position;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        addView(iconView);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView);
        // Goes through the override, so a new tab starts at half opacity.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Full opacity when selected, 0.5 otherwise.
        setAlpha(selected ? 1.0f : 0.5f);
    }
}
