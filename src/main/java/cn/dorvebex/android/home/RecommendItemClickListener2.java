/*
 * Opens the item tapped in the recommendation list. The item is first marked read in the database
 * helper and in memory. Its type string then selects a target: a meeting page, a news, guideline,
 * case or imageology detail screen, or a list refresh. When a target Intent exists, tracking
 * extras are added to the bundle, the screen is started, and a "click" ActionTask reports the item
 * with a timestamp in seconds.
 */
package cn.dorvebex.android.home;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.feed.adapter.LearningListAdapter;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.LearningItem2;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.model.Meeting;

/**
 * 推荐列表单条点击监听。
 */
class RecommendItemClickListener2 implements LearningListAdapter.ItemClickListener {

    final RecommendListFragment fragment;

    RecommendItemClickListener2(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = null;
        // Positions at or past the list size are ignored; nothing is marked or opened.
        if (fragment.items.size() <= position) return;
        LearningItem2 item = fragment.items.get(position);
        // read is set to 1 even when dbHelper is null, so the row redraws as read even though
        // nothing is stored.
        if (item.read == 0) {
            if (fragment.dbHelper != null) {
                fragment.dbHelper.markRecommendViewed(item.recordId);
            }
            item.read = 1;
            fragment.adapter.setItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
        }
        Bundle bundle = null;
        // An unmatched type leaves intent null, so after the read mark nothing is opened or
        // reported.
        switch (item.type) {
            case "meeting":
                String token = PrefsHolder.userPrefs.getString("user_token", null);
                // webMeeting 1 and the final else both build the same web URL from contentId and
                // the stored token; only meetingDetail 1, with webMeeting not 1, opens the native
                // meeting screen.
                if (item.webMeeting == 1) {//创建跳转到网页会议的intent
                    String web_url = "https://meetings.clinic.example/mobilenew/detail/" + item.contentId
                            + ".html?token=" + token;
                    intent = UrlIntentResolver.openUrl(fragment.getActivity(), web_url, "");
                } else if (item.meetingDetail == 1) {//会议详情页
                    // Here, as in wechat_case, the bundle is put on the intent now and again after
                    // the switch, where putExtras merges the tracking keys into the intent's
                    // extras.
                    bundle = new Bundle();
                    Meeting meeting = new Meeting();
                    meeting.meetingId = item.contentId;
                    bundle.putSerializable("data", meeting);
                    intent = new Intent(fragment.getActivity(), MeetingDetailActivity.class);
                    intent.putExtras(bundle);
                } else {
                    String web_url = "https://meetings.clinic.example/mobilenew/detail/" + item.contentId
                            + ".html?token=" + token;
                    intent = UrlIntentResolver.openUrl(fragment.getActivity(), web_url, "");
                }
                break;
            case "news_research":
                bundle = new Bundle();
                bundle.putLong("content_id", item.contentId);
                bundle.putString("cat", "research");
                intent = new Intent(fragment.activity, NewsDetailActivity.class);
                break;
            case "case_classical":
                bundle = new Bundle();
                bundle.putLong("content_id", item.contentId);
                bundle.putString("cat", "classical");
                intent = new Intent(fragment.activity, NewsDetailActivity.class);
                break;
            case "guide_guide":
                bundle = new Bundle();
                bundle.putLong("guideline_id", item.contentId);
                intent = new Intent(fragment.activity, GuidelineDetailActivity.class);
                break;
            case "guide_subguide":
                bundle = new Bundle();
                bundle.putLong("guideline_sub_id", item.contentId);
                // The two sub-guide types differ only in the sub_type value passed: 2 here and 3
                // in the next case.
                bundle.putInt("sub_type", 2);
                intent = new Intent(fragment.activity, GuidelineDetailActivity.class);
                break;
            case "guide_subguide_trans":
                bundle = new Bundle();
                bundle.putLong("guideline_sub_id", item.contentId);
                bundle.putInt("sub_type", 3);
                intent = new Intent(fragment.activity, GuidelineDetailActivity.class);
                break;
            case "wechat_case":
                bundle = new Bundle();
                bundle.putInt("qa_id", (int) item.contentId);
                intent = new Intent(fragment.getActivity(), CaseDetailActivity.class);
                intent.putExtras(bundle);
                break;
            //刷新提示条目
            case "refresh_location_tip":
                // This entry reloads the list with the fragment's current branch settings and
                // opens nothing, so no click action is reported.
                fragment.refreshList(fragment.branchIds, fragment.branchChanged);
                break;
            case "case_imageology":
                bundle = new Bundle();
                bundle.putLong("content_id", item.contentId);
                intent = new Intent(fragment.activity, ImageologyDetailActivity.class);
                break;
        }

        // openUrl can return null for a meeting web page, which also skips both the launch and the
        // report.
        if (intent != null) {
            // Only bundle-based targets receive from, list_position and recommend_type; web
            // meeting Intents are started without them.
            if (bundle != null) {
                bundle.putString("from", "recommend_ai_list");
                bundle.putInt("list_position", position);//点击的位置
                bundle.putString("recommend_type", item.recommendType);
                intent.putExtras(bundle);
            }
            fragment.startActivity(intent);
            // The timestamp is in whole seconds, so 12345 ms becomes 12; the token is read again
            // from preferences with an empty default.
            fragment.actionTask = fragment.new ActionTask("click",
                    item.id,
                    PrefsHolder.userPrefs.getString("user_token", ""),
                    item.type,
                    item.recommendType,
                    System.currentTimeMillis() / 1000);
            fragment.actionTask.execute();
        }
    }
}
