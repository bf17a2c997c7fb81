/*
 * Click handler that moves the detail screen's ViewPager to its second page, index 1, and then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailSecondTabClickListener implements View.OnClickListener {

    final MeetingDetailActivity activity;

    DetailSecondTabClickListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
