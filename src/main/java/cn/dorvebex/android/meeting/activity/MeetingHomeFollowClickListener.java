/*
 * Opens the followed-meetings list from the meeting home screen, but only for a signed-in user.
 * Without a user token it starts the login flow instead, for a result with request code 1.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;

class MeetingHomeFollowClickListener implements View.OnClickListener {
    final MeetingHomeActivity activity;

    MeetingHomeFollowClickListener(MeetingHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.userToken)) {
            // loginIntent may return null; in that case nothing is launched and only the click is
            // tracked.
            Intent i = LoginHelper.loginIntent(activity.activity, "MeetingHomeActivity", "会议-首页", null);
            if (i != null) {
                activity.startActivityForResult(i, 1);
            }
        } else {
            Intent intent = new Intent(activity.activity, MyFollowMeetingActivity.class);
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
