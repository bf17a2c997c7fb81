/*
 * Maps a link's module, category, action and itemId to an Intent for the matching screen. Each
 * module branch parses itemId where it needs a number. It then picks a detail screen with a Bundle
 * of extras when the id and action allow it, or falls back to a home or list screen, or leaves the
 * Intent null. A shared tail stamps any Bundle with a "from" marker and attaches it. The "ques"
 * module instead hands the url to UrlIntentResolver.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.group.activity.ArgueDetailActivity;
import cn.dorvebex.android.group.activity.GroupHomeActivity;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingHomeActivity;
import cn.dorvebex.android.meeting.model.Meeting;

/**
 * 通过 module/category/action/itemId 构建点击后跳转的 Intent
 */
public class LinkRouter {

    /**
     * 根据 module、category、action、itemId 构建跳转 Intent
     *
     * @param context  上下文
     * @param action   操作类型
     * @param module   模块标识
     * @param category 分类标识
     * @param itemId   项目ID
     * @param url      问答跳转链接
     * @return Intent，如果无法构建则返回 null
     */
    public static Intent buildIntent(Context context, String action, String module, String category, String itemId, String url) {
        // Both start null: a branch that builds no Bundle yields a bare Intent, and a branch that
        // sets neither makes the method return null.
        Intent intent = null;
        Bundle bundle = null;

        if (TextUtils.equals(module, "gift")) {
            // An empty, null or non-numeric itemId leaves id at 0; for example "12a" throws in
            // parseLong, id stays 0 and the gift home screen opens instead of a detail screen.
            long id = 0;
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception e) {
                    id = 0;
                }
            }
            // Only a positive id gets the detail screen, so "0" or "-3" also fall back to the gift
            // home.
            if (id > 0) {
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.giftId = id;
                bundle = new Bundle();
                bundle.putSerializable("data", giftInfo);
                intent = new Intent(context, GiftDetailActivity.class);
            } else {
                intent = new Intent(context, GiftHomeActivity.class);
            }

        } else if (TextUtils.equals(module, "group")) {
            long id = 0;
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception e) {
                    id = 0;
                }
            }
            if (id > 0) {
                // With a positive id, action "detail" treats it as a topic id; any other action,
                // including null, treats the same id as a group id.
                if ("detail".equals(action)) {
                    Topic topic = new Topic();
                    topic.topicId = id;
                    bundle = new Bundle();
                    bundle.putSerializable("topic", topic);
                    intent = new Intent(context, TopicPostListActivity.class);
                } else { // 默认进入群组话题列表
                    TopicGroup topicGroup = new TopicGroup();
                    // The cast narrows the parsed long to an int for groupId.
                    topicGroup.groupId = (int) id;
                    bundle = new Bundle();
                    bundle.putSerializable("group", topicGroup);
                    intent = new Intent(context, GroupTopicListActivity.class);
                }
            } else {
                intent = new Intent(context, GroupHomeActivity.class);
            }

        } else if (TextUtils.equals(module, "cms")) {
            // 内容详情/影像
            long id = 0;
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception e) {
                    id = 0;
                }
            }
            // The main tab screen is the default. Only a positive id with action "detail" and one
            // of the four known categories replaces it, so an unknown category still opens the
            // main tab with no extras.
            intent = new Intent(context, MainTabActivity.class);
            if (id > 0 && "detail".equals(action)) {
                // news, research and classical share the news detail screen and differ only in the
                // "cat" extra.
                if (TextUtils.equals(category, "news")) {
                    bundle = new Bundle();
                    bundle.putLong("content_id", id);
                    bundle.putString("cat", "news");
                    intent = new Intent(context, NewsDetailActivity.class);
                } else if (TextUtils.equals(category, "research")) {
                    bundle = new Bundle();
                    bundle.putLong("content_id", id);
                    bundle.putString("cat", "research");
                    intent = new Intent(context, NewsDetailActivity.class);
                } else if (TextUtils.equals(category, "classical")) {
                    bundle = new Bundle();
                    bundle.putLong("content_id", id);
                    bundle.putString("cat", "classical");
                    intent = new Intent(context, NewsDetailActivity.class);
                } else if (TextUtils.equals(category, "imageology")) {
                    bundle = new Bundle();
                    bundle.putLong("content_id", id);
                    // Imageology detail gets a list position of 0 instead of a "cat" extra.
                    bundle.putInt("from_list_pos", 0);
                    intent = new Intent(context, ImageologyDetailActivity.class);
                }
            }

        } else if (TextUtils.equals(module, "guide")) {
            // 指南
            long id = 0;
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception e) {
                    id = 0;
                }
            }
            // A missing or non-positive id opens the main tab; a positive id with any category
            // other than the three below leaves intent null.
            if (id <= 0) {
                intent = new Intent(context, MainTabActivity.class);
            } else {
                // guideline passes the id as guideline_id with sub_type 1, while inter and trans
                // pass it as guideline_sub_id with sub_type 2 or 3. For example, category "inter"
                // with itemId "42" gives guideline_id 0, guideline_sub_id 42 and sub_type 2.
                if (TextUtils.equals(category, "guideline")) {
                    bundle = new Bundle();
                    bundle.putLong("guideline_id", id);
                    bundle.putLong("guideline_sub_id", 0);
                    bundle.putInt("sub_type", 1);
                    intent = new Intent(context, GuidelineDetailActivity.class);
                } else if (TextUtils.equals(category, "inter")) {
                    bundle = new Bundle();
                    bundle.putLong("guideline_id", 0);
                    bundle.putLong("guideline_sub_id", id);
                    bundle.putInt("sub_type", 2);
                    intent = new Intent(context, GuidelineDetailActivity.class);
                } else if (TextUtils.equals(category, "trans")) {
                    bundle = new Bundle();
                    bundle.putLong("guideline_id", 0);
                    bundle.putLong("guideline_sub_id", id);
                    bundle.putInt("sub_type", 3);
                    intent = new Intent(context, GuidelineDetailActivity.class);
                }
            }

        } else if (TextUtils.equals(module, "drugs")) {
            // 药品
            if (!TextUtils.isEmpty(itemId) && "detail".equals(action)) {
                intent = new Intent(context, DrugsDetailActivity.class);
                bundle = new Bundle();
                bundle.putString("detailId", itemId);
            }

        } else if (TextUtils.equals(module, "meeting")) {
            // 会议
            long id = 0;
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception e) {
                    id = 0;
                }
            }
            // Meeting home is the fallback, replaced by the detail screen only for a positive id
            // with action "detail".
            intent = new Intent(context, MeetingHomeActivity.class);
            if (id > 0 && "detail".equals(action)) {
                Meeting meeting = new Meeting();
                meeting.meetingId = id;
                bundle = new Bundle();
                bundle.putSerializable("data", meeting);
                intent = new Intent(context, MeetingDetailActivity.class);
            }

        } else if (TextUtils.equals(module, "argue")) {
            // 辩论
            if (!TextUtils.isEmpty(itemId)) {
                // This branch has no fallback screen: an empty or unparsable itemId, a
                // non-positive id or a non-detail action all return null.
                long id = 0;
                try {
                    id = Long.parseLong(itemId);
                } catch (Exception ignored) {}
                if (id > 0 && "detail".equals(action)) {
                    DebateInfo debateInfo = new DebateInfo();
                    debateInfo.id = id;
                    bundle = new Bundle();
                    bundle.putSerializable("data", debateInfo);
                    intent = new Intent(context, ArgueDetailActivity.class);
                }
            }

        } else if (TextUtils.equals(module, "ques")) {
            // 问答
            intent = UrlIntentResolver.resolveUrlIntent(context, null, null, url, null, "linkMe");

        } else if (TextUtils.equals(module, "bljl")) {
            // 病例交流
            if ("detail".equals(action) && !TextUtils.isEmpty(itemId)) {
                // itemId must fit an int. A non-numeric or out-of-range value throws
                // NumberFormatException, which clears the bundle and falls back to the case
                // communication list, as any non-detail action does.
                intent = new Intent(context, CaseDetailActivity.class);
                bundle = new Bundle();
                try {
                    bundle.putInt("qa_id", Integer.parseInt(itemId));
                } catch (NumberFormatException e) {
                    bundle = null;
                    intent = new Intent(context, CaseCommunicationActivity.class);
                }
            } else {
                intent = new Intent(context, CaseCommunicationActivity.class);
            }
        }

        // Only intents that got a Bundle receive extras, and each such Bundle gets "from" set to
        // "link" just before it is attached.
        if (intent != null && bundle != null) {
            bundle.putString("from", "link");
            intent.putExtras(bundle);
        }

        // Null when module matches no branch, including a null module, or when a branch declines
        // to build an Intent.
        return intent;
    }
}
