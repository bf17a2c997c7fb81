/*
 * Click handler that moves the detail screen's ViewPager to its first page, index 0, and then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailFirstTabClickListener implements View.OnClickListener {

    final MeetingDetailActivity activity;

    DetailFirstTabClickListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
