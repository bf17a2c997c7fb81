/*
 * Switches the home activity's shared ViewPager to its first page, index 0, when the first tab is
 * tapped, then reports the click to the auto-track helper.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeTabFirstClickListener implements View.OnClickListener {

    final HomeOldActivity activity;

    HomeTabFirstClickListener(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
