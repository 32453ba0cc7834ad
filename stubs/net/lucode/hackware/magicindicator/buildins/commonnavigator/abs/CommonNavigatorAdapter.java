// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
// (MagicIndicator library, which no registry serves): supplies the tab count, each tab's title
// view and the indicator view. Title and indicator are plain Views here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

/**
 * Lacks notifyDataSetChanged and observers, unlike the library's adapter.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract View getTitleView(Context context, int index);

    public abstract View getIndicator(Context context);
}
