/*
 * Closes the old meeting home screen when its back control is tapped, then reports the click to
 * the analytics helper.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MeetingHomeBackClickListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    MeetingHomeBackClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
