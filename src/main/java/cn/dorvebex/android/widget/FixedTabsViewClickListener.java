/*
 * Smoothly moves the tab view's ViewPager to the page index stored as an Integer tag on the
 * clicked tab, then reports the click to the analytics auto-track helper.
 */
package cn.dorvebex.android.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FixedTabsViewClickListener implements View.OnClickListener {
    final FixedTabsView tabsView;

    FixedTabsViewClickListener(FixedTabsView fixedTabsView) {
        tabsView = fixedTabsView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // The tag must be an Integer: any other type throws ClassCastException, and null fails on
        // unboxing.
        int currentItem = ((Integer) view.getTag()).intValue();

        tabsView.viewPager.setCurrentItem(currentItem, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
