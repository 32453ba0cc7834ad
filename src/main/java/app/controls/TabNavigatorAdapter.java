/*
 * Supplies the tab titles and the underline for the collection screen's indicator. The tab count
 * and labels come from CollectionFragment's titles list. Each title gets a TabClickListener
 * carrying its index, so a tap moves the pager to that page. The indicator is a plain coloured
 * bar.
 */
package app.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import com.telsavex.recorder.xyzscreenrecorder.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class TabNavigatorAdapter extends CommonNavigatorAdapter {
    public final CollectionFragment fragment;

    public TabNavigatorAdapter(CollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Follows the fragment's titles list, so the tab count changes only if that list does; it
        // holds two entries once onCreateView has run.
        return fragment.titles.size();
    }

    /**
     * One title per entry of the fragment's titles; the selected tab takes the highlight colour.
     */
    @Override
    public View getTitleView(Context context, int index) {
        TextView titleView = new TextView(context);
        titleView.setText(fragment.titles.get(index));
        titleView.setGravity(Gravity.CENTER);
        // The state lists are checked in order and the empty set matches any state. So the
        // selected colour must come first, or every tab would take the default colour.
        titleView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.icon_select), ContextCompat.getColor(context, R.color.icon_color)}));
        titleView.setOnClickListener(new TabClickListener(this, index));
        return titleView;
    }

    @Override
    public View getIndicator(Context context) {
        View indicator = new View(context);
        // The bar is at least 3 dp tall, converted to pixels for the current screen.
        indicator.setMinimumHeight(AppUtils.dpToPx(3.0F, context));
        // Uses the same colour as the selected title text.
        indicator.setBackgroundColor(ContextCompat.getColor(context, R.color.icon_select));
        return indicator;
    }
}
