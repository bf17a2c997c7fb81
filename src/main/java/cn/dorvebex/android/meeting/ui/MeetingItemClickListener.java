/*
 * Opens the meeting tapped in MeetingFragment's list, shifting the adapter position past a banner
 * header when banners exist. A published meeting, or one without reports, opens its web detail
 * page through UrlIntentResolver with the user's token, and an unpublished meeting with reports
 * opens MeetingDetailActivity with the Meeting serialized under "data".
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.home.adapter2.HomeAdapter;
import cn.dorvebex.android.meeting.model.Meeting;

/**
 * 会议区-会议列表-列表点击监听
 */
class MeetingItemClickListener implements HomeAdapter.OnItemClickListener {

    final MeetingFragment fragment;

    MeetingItemClickListener(MeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 列表点击
     */
    @Override
    public void onItemClick(int position) {
        // With banners the adapter shows one header row first. For example, position 3 maps to
        // items index 2.
        if (fragment.banners != null && fragment.banners.size() > 0) {
            position = position - 1;
        }
        Meeting meeting = fragment.items.get(position);

        Intent intent;
        // published == 1 always opens the web page, whatever hasReport holds. Only unpublished
        // meetings check hasReport.
        if (meeting.published == 1) {
            // The page URL carries the meeting id and the fragment's token as a query parameter.
            String url = "https://meetings.example/mobilenew/detail/" + meeting.meetingId + ".html?token=" + fragment.token;
            intent = UrlIntentResolver.openUrl(fragment.context, url, "");
        } else {
            //是否有互动
            if (meeting.hasReport == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", meeting);
                intent = new Intent(fragment.context, MeetingDetailActivity.class);
                intent.putExtras(bundle);
            } else {
                String url = "https://meetings.example/mobilenew/detail/" + meeting.meetingId + ".html?token=" + fragment.token;
                intent = UrlIntentResolver.openUrl(fragment.context, url, "");
            }
        }
        // Nothing is started when the resolver returns no intent for the URL.
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }
}
