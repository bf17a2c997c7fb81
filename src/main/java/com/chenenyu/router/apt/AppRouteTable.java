/*
 * Fills a caller-supplied map from route-name strings to Activity classes, so a router can look up
 * which screen class belongs to a route. The class keeps no state of its own, and each call of
 * handle writes the same entries again. Since handle only calls put, it adds to whatever the
 * collector already holds and replaces any earlier class stored under the same key.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;

import java.util.Map;

public class AppRouteTable implements RouteTable {
    /**
     * The collector must be a writable, non-null map, or the first put fails.
     */
    @Override
    public void handle(Map<String, Class<?>> collector) {
        // Keys are matched exactly by the map, so a route lookup must use these spellings.
        collector.put("user_certify", cn.dorvebex.android.account.certify.UserCertifyActivity.class);
        collector.put("main_tab", cn.dorvebex.android.activity.MainTabActivity.class);
        collector.put("guide_interpret_detail", cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity.class);
        // "medassister_home": MedassisterHomeActivity is not in this tree, so the route has no Activity.
        collector.put("user", cn.dorvebex.android.account.activity.AccountHomeOtherActivity.class);
        collector.put("news_detail", cn.dorvebex.android.learning.activity.NewsDetailActivity.class);
        collector.put("research_home", cn.dorvebex.android.cms.activity.ResearchHomeActivity.class);
        collector.put("gold_coin_task", cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity.class);
        collector.put("drugs_detail", cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity.class);
        collector.put("group_topic", cn.dorvebex.android.group.activity.TopicPostListActivity.class);
        collector.put("guide_detail", cn.dorvebex.android.guideline.activity.GuidelineDetailActivity.class);
        collector.put("news_list", cn.dorvebex.android.learning.activity.NewsListActivity.class);
        collector.put("meeting_detail", cn.dorvebex.android.meeting.activity.MeetingDetailActivity.class);
        // This key is bound to EntrySearchActivity, so this route opens that search screen.
        collector.put("disease_label_detail", cn.dorvebex.android.guideline.activity.EntrySearchActivity.class);
        collector.put("meeting_home", cn.dorvebex.android.meeting.activity.MeetingHomeActivity.class);
        collector.put("case_detail", cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity.class);
        collector.put("argue_detail", cn.dorvebex.android.group.activity.ArgueDetailActivity.class);
        collector.put("case_home", cn.dorvebex.android.cms.activity.CaseHomeActivity.class);
        collector.put("open_miniprogram", cn.dorvebex.android.activity.OpenMiniprogramActivity.class);
        collector.put("group_home", cn.dorvebex.android.group.activity.GroupHomeActivity.class);
        // "gift" and "gift_home" are separate keys that lead to different screens.
        collector.put("gift", cn.dorvebex.android.gift.activity.GiftDetailActivity.class);
        collector.put("gift_home", cn.dorvebex.android.gift.activity.GiftHomeActivity.class);
        // All 22 keys are distinct, so the order of these puts does not change the result.
        collector.put("mr_account_home", cn.dorvebex.android.mr.activity.MrAccountHomeActivity.class);
    }
}
