/*
 * Switches the tab strip's ViewPager, with smooth scrolling, to the page index stored as the
 * clicked tab's tag, then reports the click to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.learning.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.view.FixedTabsWithTipView;

class TabClickListener implements View.OnClickListener {

    final FixedTabsWithTipView tabs;

    TabClickListener(FixedTabsWithTipView tabs) {
        this.tabs = tabs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The tag must be an Integer. A missing tag fails when it is unboxed.
        int pos = (Integer) view.getTag();
        tabs.viewPager.setCurrentItem(pos, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
