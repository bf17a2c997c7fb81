/*
 * Opens a tapped meeting from the search results. Meetings with published == 1, and unpublished
 * ones without a report, open a web detail page built from the meeting id and the user's token
 * through UrlIntentResolver. An unpublished meeting with hasReport == 1 opens
 * MeetingDetailActivity instead, with the Meeting passed as the serializable "data" extra.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.home.adapter2.MeetingAdapter;
import cn.dorvebex.android.meeting.model.Meeting;

class SearchResultItemClickListener implements MeetingAdapter.OnItemClickListener {
    final MeetingSearchResultActivity activity;

    SearchResultItemClickListener(MeetingSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        Meeting data = activity.searchResults.get(position);

        Intent detailIntent = null;

        if (data.published == 1) {

            String url = "https://portal.example/mobilenew/detail/" + data.meetingId + ".html?token="
                    + activity.userToken;
            // The page URL embeds meetingId in the path and userToken as a query value; openUrl
            // may return null.
            detailIntent = UrlIntentResolver.openUrl(activity.context, url, "");
        } else {

            if (data.hasReport == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                detailIntent = new Intent(activity.context, MeetingDetailActivity.class);
                detailIntent.putExtras(bundle);
            } else {
                String url = "https://portal.example/mobilenew/detail/" + data.meetingId + ".html?token="
                        + activity.userToken;
                detailIntent = UrlIntentResolver.openUrl(activity.context, url, "");
            }
        }
        // A null intent means the tap opens nothing.
        if (detailIntent != null)
            activity.startActivity(detailIntent);
    }
}
