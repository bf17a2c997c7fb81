/*
 * Click handler on the meeting home screen that starts MeetingSearchActivity and then reports the
 * click. The Intent is built with the home activity's activity field as its context.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeSearchClickListener implements View.OnClickListener {

    final MeetingHomeActivity activity;

    HomeSearchClickListener(MeetingHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, MeetingSearchActivity.class);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
