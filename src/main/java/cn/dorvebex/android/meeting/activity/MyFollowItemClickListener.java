/*
 * Opens the meeting behind a tapped row in the followed-meetings list. A published meeting, or an
 * unpublished one without a report, opens its detail web page with the user token in the query. An
 * unpublished meeting with a report opens MeetingDetailActivity, with the Meeting passed as a
 * serializable "data" extra.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.home.adapter2.MonthGroupedAdapter;
import cn.dorvebex.android.meeting.model.Meeting;

/**
 * 会议列表项点击监听器
 */
class MyFollowItemClickListener implements MonthGroupedAdapter.OnItemClickListener {

    final MyFollowMeetingActivity activity;

    MyFollowItemClickListener(MyFollowMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        Meeting data = activity.followList.get(position);
        Intent intent = null;
        // Cases: published=1 gives the web page; published=0 with hasReport=1 gives the native
        // screen; published=0 with hasReport=0 gives the web page again.
        if (data.published == 1) {
            String url = "https://meetings.portal.example/mobilenew/detail/" + data.meetingId + ".html" + "?token=" + activity.userToken;
            // openUrl may return null, and then nothing is started.
            intent = cn.dorvebex.android.common.util.UrlIntentResolver.openUrl(activity.activity, url, "");
        } else {
            if (data.hasReport == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent = new Intent(activity.activity, MeetingDetailActivity.class);
                intent.putExtras(bundle);
            } else {
                String url = "https://meetings.portal.example/mobilenew/detail/" + data.meetingId + ".html" + "?token=" + activity.userToken;
                intent = cn.dorvebex.android.common.util.UrlIntentResolver.openUrl(activity.activity, url, "");
            }
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
