/*
 * Opens the meeting's detail page. It appends the meeting id and the fragment's token to a fixed
 * base address, asks UrlIntentResolver for an intent, and starts it only when one comes back. The
 * click is recorded either way.
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenDetailUrlListener implements View.OnClickListener {
    final MeetingDetailFragment activity;

    OpenDetailUrlListener(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String url = "https://meetings.portal.example/mobilenew/detail/" + activity.meeting.meetingId + ".html?token=" + activity.token;
        Intent intent = UrlIntentResolver.openUrl(activity.context, url, "");
        if (intent != null) {
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
