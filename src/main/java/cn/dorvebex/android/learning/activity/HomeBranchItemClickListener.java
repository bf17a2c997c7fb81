/*
 * Opens the screen for a tapped feed entry and then marks the entry read. The entry's type string
 * picks the target. News-like types go to a native detail activity, guides go through the router
 * and discussions go to the case detail screen. Albums, meetings and classes go through the URL
 * resolver, with fallbacks. Any Intent built is started at the end, while guides navigate on their
 * own and leave it null. An unread entry is then saved to the activity's cache under its cacheKey,
 * and the adapter is redrawn.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.model.Meeting;

import com.chenenyu.router.Router;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

class HomeBranchItemClickListener implements LearningFeedAdapter.OnItemClickListener {
    final HomeBranchActivity homeActivity;

    HomeBranchItemClickListener(HomeBranchActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onItemClick(int position) {
        Intent it = null;
        LearningItem item = this.homeActivity.items.get(position);
        // These four types share one bundle. cat is always "news" whatever the type, and
        // from_list_pos carries the tapped position.
        if (item.type.equals("case") || item.type.equals("research") || (item.type.equals("news")) || (item.type.equals("classical"))) {
            Bundle b = new Bundle();
            b.putLong("content_id", item.id);
            b.putString("cat", "news");
            b.putString("from", "content_list");
            b.putInt("from_list_pos", position);
            // newsType 2 selects the PPT detail screen. Every other value, including 0 when the
            // key was missing, opens the plain news detail.
            if (item.newsType == 2) {
                it = new Intent(this.homeActivity.context, NewsPPTDetailActivity.class);
            } else {
                it = new Intent(this.homeActivity.context, NewsDetailActivity.class);
            }
            it.putExtras(b);
        } else if (item.type.equals("guide")) { // 指南
            // The router starts navigation itself, so the Intent stays null and no startActivity
            // call follows for guides.
            Router.build("guide_detail").with("guideline_id", Long.valueOf(item.id))
                .with("guideline_sub_id", Long.valueOf(item.guidelineSubId))
                .with("sub_type", Integer.valueOf(item.subType))
                .go(this.homeActivity.context);
        } else if (item.type.equals("case_talk")) { // 病例讨论
            Bundle b = new Bundle();
            // The id is narrowed to int for qa_id, so only ids within int range pass through
            // unchanged.
            b.putInt("qa_id", (int) item.id);
            it = new Intent(this.homeActivity.context, CaseDetailActivity.class);
            it.putExtras(b);
        } else if (item.type.equals("case_book")) { // 病例专辑
            // The resolver is tried first. A null result falls back to the in-app web loader with
            // a QuickBean built from the same url.
            it = UrlIntentResolver.openUrl(this.homeActivity.context, item.url, null);
            if (null == it) {
                it = new Intent(this.homeActivity.context, QuickWebLoader.class);
                QuickBean bean = new QuickBean(item.url);
                it.putExtra("bean", bean);
            }
        } else if (item.type.equals("meeting")) {
            // publish 1 is checked before isHaveReport, so a published meeting always opens the
            // web page, even when it also has a report.
            if (item.publish == 1) {
                // 跳转 H5 页面
                String meetingUrl = "https://meetings.example/mobilenew/detail/" + item.id + ".html?token=" + this.homeActivity.token;
                // The page address embeds the meeting id and the activity's token as a query
                // parameter. The final else branch builds the same address again.
                it = UrlIntentResolver.openUrl(this.homeActivity.context, meetingUrl, "");
            } else if (item.isHaveReport == 1) { // 跳转原生会议详情页
                Bundle b = new Bundle();
                // The native screen receives a Meeting that carries only meetingId; its other
                // fields stay at their defaults.
                Meeting m = new Meeting();
                m.meetingId = item.id;
                b.putSerializable("data", m);
                it = new Intent(this.homeActivity.context, MeetingDetailActivity.class);
                it.putExtras(b);
            } else { // 跳转 H5 页面
                String meetingUrl = "https://meetings.example/mobilenew/detail/" + item.id + ".html?token=" + this.homeActivity.token;
                it = UrlIntentResolver.openUrl(this.homeActivity.context, meetingUrl, "");
            }
        } else if (item.type.equals("class")) {
            it = UrlIntentResolver.resolveUrlIntent(this.homeActivity.context, null, null, item.url, null, "HomeBranchActivity");
            if (it != null) {
                // 补充 url 并设置 title
                Bundle extras = it.getExtras();
                // An existing extras bundle is kept as it is, so url is added only when the
                // resolver supplied no extras. title is written in both cases.
                if (extras == null) {
                    extras = new Bundle();
                    extras.putString("url", item.url);
                }

                extras.putString("title", item.title);
                it.putExtras(extras);
            }
        }
        // An unknown type, or a resolver that returns null, leaves the Intent null, so no screen
        // opens. The read marking below still runs.
        if (it != null) {
            this.homeActivity.startActivity(it);
        }
        if (item.hasRead == 0) {
            try {
                // The record reuses FavoriteRecord fields: title holds the activity's cacheKey and
                // url holds the entry id as text. For example, id 42 under key k gives title k and
                // url "42".
                FavoriteRecord record = new FavoriteRecord();
                record.title = this.homeActivity.cacheKey;
                record.url = String.valueOf(item.id);
                this.homeActivity.cache.save(record);
                // hasRead is set only after save returns. If save throws, the entry stays unread
                // and is saved again on the next tap.
                item.hasRead = 1;
                // The whole list is handed to the adapter again with branchId, then redrawn so the
                // read state shows.
                this.homeActivity.adapter.setItems(this.homeActivity.items, this.homeActivity.branchId);
                this.homeActivity.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
