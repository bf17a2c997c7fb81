/*
 * Feeds a MagicIndicator common navigator with one icon tab for each page of the activity's module
 * items, reading moduleItems each time the count is asked. Every tab inflates the same small
 * layout, whose icon has a selector background. TabIconListener is given that icon so it can
 * follow the tab's selection changes, and no indicator is drawn.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

class HomeFindingTitleAdapter extends CommonNavigatorAdapter {
    final HomeFindingActivity activity;

    HomeFindingTitleAdapter(HomeFindingActivity homefindingactivity) {
        activity = homefindingactivity;
    }

    @Override
    public int getCount()
    {
        // With no list yet there are no tabs.
        if(activity.moduleItems == null) {
            return 0;
        }
        // ten items per page
        int pageCount = activity.moduleItems.size()/10;
        // Rounds up a partial page: 25 items give 2 + 1 = 3 pages, 20 items give exactly 2, and an
        // empty list gives 0.
        if(activity.moduleItems.size() % 10 > 0) {
            pageCount = pageCount + 1;
        }
        return pageCount;
    }

    @Override
    public IPagerIndicator getIndicator(Context context)
    {
        // A null indicator leaves the navigator with nothing drawn under the tabs.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index)
    {
        CommonPagerTitleView commonpagertitleview;
        View view;
        ImageView icon;
        commonpagertitleview = new CommonPagerTitleView(activity);
        view = View.inflate(activity, R.layout.layout_simple_pager_title, null);
        icon = view.findViewById(R.id.icon_view_2);
        icon.setBackgroundResource(R.drawable.select_home_finding_tab);
        commonpagertitleview.setContentView(view);
        commonpagertitleview.setOnPagerTitleChangeListener(new TabIconListener(this, icon));
        return commonpagertitleview;
    }
}
