/*
 * Click handler that opens the share flow for the meeting currently shown on the detail screen.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailFilterClickListener implements View.OnClickListener {

    final MeetingDetailActivity activity;

    DetailFilterClickListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the meeting has loaded there is nothing to share, so the click is only tracked
        // and the handler returns early.
        if (activity.meeting == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        activity.showShare(activity.meeting);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
