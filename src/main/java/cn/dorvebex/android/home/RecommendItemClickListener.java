/*
 * Opens the screen for a tapped feed row and marks the row read. onItemClick looks the row up by
 * position in the fragment's items list and picks a destination by its type string. It starts any
 * Intent it built, then saves a viewed-history record under the fragment's cache key if the row
 * was unread, and rebinds the adapter so the row redraws as read. Rows of an unmatched type open
 * nothing but are still marked read.
 */
package cn.dorvebex.android.home;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.model.Meeting;

import com.chenenyu.router.Router;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

class RecommendItemClickListener implements LearningFeedAdapter.OnItemClickListener {
    final BranchContentFragment fragment;

    RecommendItemClickListener(BranchContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = null;
        LearningItem item = fragment.items.get(position);
        // Four article types share one detail screen. newsType 2 picks the slide variant and every
        // other value the plain news page; the extras name the source list and the row position.
        if (item.type.equals("case") || item.type.equals("research") || item.type.equals("news") || item.type.equals("classical")) {
            Bundle bundle = new Bundle();
            bundle.putLong("content_id", item.id);
            bundle.putString("cat", "news");
            bundle.putString("from", "content_list");
            bundle.putInt("from_list_pos", position);
            if (item.newsType == 2) {
                intent = new Intent(fragment.activity, NewsPPTDetailActivity.class);
            } else {
                intent = new Intent(fragment.activity, NewsDetailActivity.class);
            }
            intent.putExtras(bundle);
        } else if (item.type.equals("guide")) {
            // Router starts the guide screen itself, so intent stays null and the startActivity
            // step below is skipped.
            Router.build("guide_detail").with("guideline_id", item.id).with("guideline_sub_id", item.guidelineSubId).with("sub_type", item.subType).go(fragment.activity);
        } else if (item.type.equals("case_talk")) {
            Bundle bundle = new Bundle();
            // The case screen takes its id as an int extra, so the cast keeps only the low 32 bits
            // of the long id.
            bundle.putInt("qa_id", (int) item.id);
            intent = new Intent(fragment.activity, CaseDetailActivity.class);
            intent.putExtras(bundle);
        } else if (item.type.equals("case_book")) {
            // The URL resolver is tried first; when it returns no Intent, the URL opens in the
            // in-app web loader instead.
            intent = UrlIntentResolver.openUrl(fragment.activity, item.url, null);
            if (intent == null) {
                intent = new Intent(fragment.activity, QuickWebLoader.class);
                QuickBean bean = new QuickBean(item.url);
                intent.putExtra("bean", bean);
            }
        } else if (item.type.equals("meeting")) {
            // Published meetings and meetings without a report both open the web detail page with
            // the user's token. Only an unpublished meeting that has a report (publish not 1,
            // isHaveReport 1) opens the native screen, which gets a Meeting carrying just the id.
            if (item.publish == 1) {
                String meetingUrl = "https://meetings.example/mobilenew/detail/" + item.id + ".html?token=" + fragment.userToken;
                intent = UrlIntentResolver.openUrl(fragment.activity, meetingUrl, "");
            } else if (item.isHaveReport == 1) {
                Bundle data = new Bundle();
                Meeting meeting = new Meeting();
                meeting.meetingId = item.id;
                data.putSerializable("data", meeting);
                intent = new Intent(fragment.activity, MeetingDetailActivity.class);
                intent.putExtras(data);
            } else {
                String meetingUrl = "https://meetings.example/mobilenew/detail/" + item.id + ".html?token=" + fragment.userToken;
                intent = UrlIntentResolver.openUrl(fragment.activity, meetingUrl, "");
            }
        } else if (item.type.equals("class")) {
            intent = UrlIntentResolver.resolveUrlIntent(fragment.activity, null, null, item.url, null, "HomeBranchActivity");
            if (intent != null) {
                // Extras from the resolver are kept. The url is added only when the resolved
                // Intent had no extras, and the title is set in both cases.
                Bundle data = intent.getExtras();
                if (data == null) {
                    data = new Bundle();
                    data.putString("url", item.url);
                }
                data.putString("title", item.title);
                intent.putExtras(data);
            }
        }
        if (intent != null) {
            fragment.startActivity(intent);
        }
        // Runs after navigation whatever the type. If saving the history throws, hasRead stays 0,
        // so a later tap tries again.
        if (item.hasRead == 0) {
            try {
                FavoriteRecord favorite = new FavoriteRecord();
                favorite.type = fragment.cacheKey;
                favorite.data = String.valueOf(item.id);
                fragment.cache.saveViewedHistory(favorite);
                item.hasRead = 1;
                fragment.adapter.setItems(fragment.items, fragment.branchId);
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
