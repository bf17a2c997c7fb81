/*
 * Back button for the meeting detail screen. When the screen was opened from push, link or
 * ad_loading, it first starts MainTabActivity with FLAG_ACTIVITY_CLEAR_TOP, then finishes the
 * detail screen.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailExitClickListener implements View.OnClickListener {

    final MeetingDetailActivity activity;

    DetailExitClickListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The constants sit on the left of equals, so a null from gives false instead of throwing.
        if ("push".equals(activity.from) || "link".equals(activity.from) || "ad_loading".equals(activity.from)) {
            Intent intent = new Intent(activity.context, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
