/*
 * Opens the meeting search screen, using the activity's hostActivity as the intent's context, then
 * records the click.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenSearchListener implements View.OnClickListener {
    final MeetingHomeOldActivity activity;

    OpenSearchListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent searchIntent = new Intent(activity.hostActivity, MeetingSearchActivity.class);
        activity.startActivity(searchIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
