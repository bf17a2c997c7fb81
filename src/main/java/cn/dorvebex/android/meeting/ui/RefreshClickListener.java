/*
 * Cancels any FollowTask the fragment still holds, then starts a new one with the meeting id and
 * the meeting's current collected value, and records the click afterwards.
 */
package cn.dorvebex.android.meeting.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RefreshClickListener implements View.OnClickListener {
    final MeetingDetailFragment activity;

    RefreshClickListener(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (activity.followTask != null) {
            activity.followTask.cancel(true);
        }
        activity.followTask = activity.new FollowTask(activity.meeting.meetingId, activity.meeting.collected);
        activity.followTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
