/*
 * Switches the home activity's shared ViewPager to its second page, index 1, when the second tab
 * is tapped, then reports the click to the auto-track helper.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeTabSecondClickListener implements View.OnClickListener {

    final HomeOldActivity activity;

    HomeTabSecondClickListener(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
