/*
 * Back button on the meeting home screen. It finishes the activity and then reports the click;
 * finish does not end the method, so the tracking call still runs.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MeetingHomeExitListener implements View.OnClickListener {

    final MeetingHomeActivity activity;

    MeetingHomeExitListener(MeetingHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
