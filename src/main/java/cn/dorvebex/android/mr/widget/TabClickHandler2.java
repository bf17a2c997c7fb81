/*
 * Handles a click on a tab in MrAccountHomeTabsView2 by reading the tab index stored in its view
 * tag. A registered TabClickListener takes over completely; otherwise the ViewPager moves to that
 * page with smooth scrolling, and its page change listener then restyles the tabs. The click is
 * then reported to Sensors Data.
 */
package cn.dorvebex.android.mr.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabClickHandler2 implements View.OnClickListener {
    final MrAccountHomeTabsView2 tabs;

    TabClickHandler2(MrAccountHomeTabsView2 view) {
        this.tabs = view;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (tabs.tabClickListener != null) {
            tabs.tabClickListener.onItemClick((Integer) v.getTag());
        } else {
            int p1 = (Integer) v.getTag();
            tabs.viewPager.setCurrentItem(p1, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
