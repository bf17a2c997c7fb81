/*
 * On a tab click, passes the tab's Integer tag index to tabClickCallback when one is set;
 * otherwise it smoothly moves the ViewPager to that index. In both cases the click is then
 * reported for analytics tracking.
 */
package cn.dorvebex.android.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FixedTabsWithTipViewClickListener implements View.OnClickListener {
    final FixedTabsWithTipView tabsView;

    FixedTabsWithTipViewClickListener(FixedTabsWithTipView fixedTabsWithTipView) {
        tabsView = fixedTabsWithTipView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A callback that is set replaces the default page switch entirely, so the callback must
        // change the page itself if that is wanted.
        if (tabsView.tabClickCallback != null) {
            tabsView.tabClickCallback.onItemClick((Integer) view.getTag());
        } else {
            int intValue = (Integer) view.getTag();
            tabsView.viewPager.setCurrentItem(intValue, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
