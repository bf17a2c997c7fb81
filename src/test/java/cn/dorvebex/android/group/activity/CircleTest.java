package cn.dorvebex.android.group.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 圈子 and 医辩到底: the circle home, a group's topics, a topic thread, replying, joining, debates, updated topics.
 * All from the circle home (the home tab's 圈子 module): a thread from its hot topics, and its group from the thread.
 */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class CircleTest extends AppTestBase {

    /**
     * The circle home, from the home tab's 圈子 module. It hosts its two pages as embedded activities (LocalActivityManager,
     * see hostEmbeddedPages); Robolectric's getParent answers only what it was told.
     */
    static GroupHomeActivity circleHome() {
        hostEmbeddedPages();
        GroupHomeActivity home = HomeTab.module(HomeTab.open(), "圈子", GroupHomeActivity.class);
        for (String page : new String[]{"activity_follow", "activity_group"}) {
            org.robolectric.Shadows.shadowOf(home.getLocalActivityManager().getActivity(page)).setParent(home);
        }
        return home;
    }

    /** The circle home's 关注 page, once it shows what doctor_wang follows. */
    static GroupFollowActivity followPage(String shown) {
        GroupHomeActivity home = circleHome();
        GiftSteps.tap(home, "关注");
        GroupFollowActivity follow = (GroupFollowActivity) home.getLocalActivityManager().getActivity("activity_follow");
        waitUntil(() -> shows(follow, shown));
        return follow;
    }

    /** The topic thread of that title, opened from its row among the circle home's hot topics. */
    static TopicPostListActivity thread(String title) {
        GroupHomeActivity home = circleHome();
        waitUntil(() -> shows(home, title));
        GiftSteps.tap(home, title);
        TopicPostListActivity thread = startNext(TopicPostListActivity.class);
        waitUntil(() -> thread.topic != null && shows(thread, title));
        return thread;
    }

    /** The group's topic list, opened from the group's name on one of its threads. */
    static GroupTopicListActivity group(String title, String group) {
        TopicPostListActivity thread = thread(title);
        GiftSteps.tap(thread, group);
        return startNext(GroupTopicListActivity.class);
    }

    @Test
    public void theCircleModuleOpensTheCircleHomeWithTheHotTopics() {
        GroupHomeActivity home = circleHome();
        waitUntil(() -> shows(home, "PCI术后双抗疗程怎么定？") && shows(home, "心内科医生之家"));
    }

    @Test
    public void aThreadsGroupListsItsTopicsAndIsJoined() throws Exception {
        GroupTopicListActivity group = group("偏头痛预防用药经验", "神经内科沙龙");
        waitUntil(() -> shows(group, "偏头痛预防用药经验"));
        assertTrue(!shows(group, "老年高血压降压目标"));
        // the group's topic row (the list counts its refresh header) opens that topic
        MyTab.tap(group, "偏头痛预防用药经验");
        TopicPostListActivity topic = startNext(TopicPostListActivity.class);
        waitUntil(() -> topic.topic != null && shows(topic, "偏头痛预防用药经验"));
        // doctor_wang is not in this group: its 关注 button joins it
        GiftSteps.tap(group, "关注");
        waitUntil(() -> group.joined);
        assertTrue(GroupApi.getUserGroups(1).contains("神经内科沙龙"));
    }

    @Test
    public void aFoundTopicShowsTheThreadWithItsReplies() {
        TopicPostListActivity thread = thread("PCI术后双抗疗程怎么定？");
        waitUntil(() -> shows(thread, "3个月双抗后单抗"));
        // a thread with replies: its first post offers no 写回复 of its own, only the bottom bar does
        org.junit.Assert.assertEquals(1, java.util.Collections.frequency(texts(thread.getWindow().getDecorView()), "写回复"));
        GiftSteps.tap(thread, "回复本楼"); // the first reply's (floor 1): answered one floor below it
        org.junit.Assert.assertEquals(2, startNext(PostEditActivity.class).getIntent().getExtras().getInt("reply_floor"));
    }

    /** The thread's 更多 › 举报: a reason and 提交 close the report dialog with 举报成功, and the server keeps the report. */
    @Test
    public void aThreadIsReported() {
        TopicPostListActivity thread = thread("PCI术后双抗疗程怎么定？");
        MyTab.tap(thread, "更多");
        MyTab.tap(org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView(), "举报");
        android.widget.EditText reason = GiftSteps.dialogSaying("其他").findViewById(cn.dorvebex.android.R.id.editReport);
        org.junit.Assert.assertEquals("举报理由（选填）", String.valueOf(reason.getHint()));
        GiftSteps.tapInDialog("未经授权转载");
        GiftSteps.tapInDialog("提交");
        waitUntil(() -> GiftSteps.toastSays("举报成功") && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.junit.Assert.assertEquals(1, (int) server.store().counters.get("report.group"));
    }

    @Test
    public void aReplyIsPublishedInTheTopic() throws Exception {
        TopicPostListActivity thread = thread("老年高血压降压目标");
        GiftSteps.tap(thread, "写回复");
        PostEditActivity edit = startNext(PostEditActivity.class);
        edit.contentEditor.getCurrentFocusEdit().setText("建议不低于140 mmHg");
        GiftSteps.tap(edit, "发布");
        waitUntil(edit::isFinishing);
        String info = GroupApi.getTopicInfo(1, 3, 0, 20, "asc");
        assertTrue(info, info.contains("建议不低于140 mmHg"));
    }

    @Test
    public void joiningAndLeavingGroupsIsKept() throws Exception {
        GroupMineActivity mine = MyTab.tapTo(circleHome(), "加入圈子", GroupMineActivity.class);
        waitUntil(() -> shows(mine, "我的圈子") && shows(mine, "高血压防治") && shows(mine, "心内科医生之家"));
        android.view.ViewGroup rows = mine.findViewById(cn.dorvebex.android.R.id.liner_group);
        for (int i = 0; i < rows.getChildCount(); i++) { // each category's circles sit right under its title, no blank line
            android.view.View row = rows.getChildAt(i);
            assertTrue(row.findViewById(cn.dorvebex.android.R.id.unjoin_group_grid).getTop()
                    == row.findViewById(cn.dorvebex.android.R.id.activity_group_line_state_tv).getBottom());
        }
        MyTab.tap(mine, "高血压防治"); // a recommended group: joined
        waitUntil(() -> mine.userGroups.size() == 2);
        assertTrue(GroupApi.getUserGroups(1).contains("高血压防治"));
        MyTab.tap(mine, "心内科医生之家"); // one of my groups: left
        waitUntil(() -> mine.userGroups.size() == 1);
        assertTrue(!GroupApi.getUserGroups(1).contains("心内科医生之家"));
    }

    /** 加入圈子, then 返回 with the circles changed: the circle home takes the circles that 我的圈子 lists back. */
    static GroupListActivity backFrom(GroupMineActivity mine, GroupHomeActivity home) {
        MyTab.tap(mine, "返回");
        org.robolectric.Shadows.shadowOf(home).receiveResult(mine.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(mine).getResultIntent());
        return (GroupListActivity) home.getLocalActivityManager().getActivity("activity_group");
    }

    /** The circle list page that its pager shows now. */
    static android.view.View shownPage(GroupListActivity list) {
        androidx.viewpager.widget.ViewPager pager = list.findViewById(cn.dorvebex.android.R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    /** A circle joined in 加入圈子 gets its own tab with its topics; with every circle left, only 推荐 stays. */
    @Test
    public void theCircleTabsFollowTheCirclesJoinedAndLeft() {
        GroupHomeActivity home = circleHome();
        GroupMineActivity mine = MyTab.tapTo(home, "加入圈子", GroupMineActivity.class);
        MyTab.tap(mine, "高血压防治"); // joined: it heads my circles, before 心内科医生之家
        waitUntil(() -> mine.userGroups.size() == 2);
        GroupListActivity list = backFrom(mine, home);
        MyTab.tap(list.findViewById(cn.dorvebex.android.R.id.tab_view), "高血压防治");
        waitUntil(() -> shows(shownPage(list), "老年高血压降压目标"));
        assertTrue(!shows(shownPage(list), "PCI术后双抗疗程怎么定？"));

        GroupMineActivity again = MyTab.tapTo(home, "加入圈子", GroupMineActivity.class);
        MyTab.tap(again, "高血压防治");
        waitUntil(() -> again.userGroups.size() == 1);
        MyTab.tap(again, "心内科医生之家");
        waitUntil(() -> again.userGroups.isEmpty());
        android.view.View tabs = backFrom(again, home).findViewById(cn.dorvebex.android.R.id.tab_view);
        waitUntil(() -> MyTab.find(tabs, "推荐") != null);
        assertTrue(MyTab.find(tabs, "心内科医生之家") == null && MyTab.find(tabs, "高血压防治") == null);
    }

    /** 加入圈子: a circle left (it goes back to its category) and joined again from there shows once, among my circles. */
    @Test
    public void aCircleLeftAndJoinedAgainShowsOnce() {
        GroupMineActivity mine = MyTab.tapTo(circleHome(), "加入圈子", GroupMineActivity.class);
        MyTab.tap(mine, "心内科医生之家");
        waitUntil(() -> mine.userGroups.isEmpty());
        MyTab.tap(mine, "心内科医生之家");
        waitUntil(() -> mine.userGroups.size() == 1);
        org.junit.Assert.assertEquals(1, java.util.Collections.frequency(texts(mine.getWindow().getDecorView()), "心内科医生之家"));
    }

    /** Following one doctor with one topic (李医生, not 周药师), 圈子 › 关注 lists that topic once, then the users strip. */
    @Test
    public void aSingleFollowedTopicShowsOnceBeforeTheUsersStrip() {
        TopicPostListActivity pci = thread("PCI术后双抗疗程怎么定？");
        GiftSteps.tap(pci, "+关注");
        waitUntil(() -> shows(pci, "已关注"));
        TopicPostListActivity migraine = thread("偏头痛预防用药经验");
        waitUntil(() -> shows(migraine, "已关注"));
        GiftSteps.tap(migraine, "已关注");
        GiftSteps.tapInDialog("确定");
        waitUntil(() -> shows(migraine, "+关注"));
        GroupFollowActivity follow = followPage("+关注");
        org.junit.Assert.assertEquals(1, texts(follow.getWindow().getDecorView()).stream().filter(t -> t.startsWith("PCI术后双抗疗程怎么定？")).count());
    }

    @Test
    public void aFollowedUsersUpdatedTopicsAreListed() {
        GroupFollowActivity follow = followPage("周药师");
        waitUntil(() -> shows(follow, "+关注")); // the users strip, loaded after the topics, offers to follow him in the app's word
        UserUpdTopicListActivity updates = MyTab.tapTo(follow, "周药师", UserUpdTopicListActivity.class);
        waitUntil(() -> shows(updates, "偏头痛预防用药经验"));
    }

    /** 周药师 with a full page of 20 topics and one more: his updated topics, scrolled to their end, go on to the older one, each topic once. */
    @Test
    public void aFollowedUsersOlderTopicsFollowAtTheEndOfHisList() {
        for (int i = 1; i <= 19; i++) { // older than his two topics
            server.store().seed.setProperty("group.topic." + (100 + i), "3|4|" + (1765000000 - i * 3600) + "|N|N|用药随笔" + i + "|<p>随笔</p>");
        }
        GroupFollowActivity follow = followPage("周药师");
        waitUntil(() -> shows(follow, "+关注"));
        UserUpdTopicListActivity updates = MyTab.tapTo(follow, "周药师", UserUpdTopicListActivity.class);
        waitUntil(() -> shows(updates, "偏头痛预防用药经验"));
        android.view.View list = updates.findViewById(cn.dorvebex.android.R.id.rv_subject_comment_list);
        for (int i = 0; i < 10 && !shows(list, "用药随笔19"); i++) {
            drag(list, 0.5f, 0.8f, 0.5f, 0.2f);
            loadsDone(list);
        }
        assertTrue(shows(list, "用药随笔19"));
        org.junit.Assert.assertEquals(21, updates.topics.size());
    }

    /** 周药师's topic with one reply and not yet viewed: its row among his updated topics shows 1 reply and 0 views. */
    @Test
    public void aFollowedUsersTopicShowsItsRepliesAndViews() {
        server.store().seed.setProperty("group.post.90", "2|1|1765760000|<p>托吡酯起效慢，需坚持用药。</p>");
        GroupFollowActivity follow = followPage("周药师");
        waitUntil(() -> shows(follow, "+关注"));
        UserUpdTopicListActivity updates = MyTab.tapTo(follow, "周药师", UserUpdTopicListActivity.class);
        waitUntil(() -> shows(updates, "偏头痛预防用药经验"));
        android.view.View row = (android.view.View) MyTab.find(updates.getWindow().getDecorView(), "偏头痛预防用药经验").getParent();
        org.junit.Assert.assertEquals("1", ((android.widget.TextView) row.findViewById(cn.dorvebex.android.R.id.reply_count_2)).getText().toString());
        org.junit.Assert.assertEquals("0", ((android.widget.TextView) row.findViewById(cn.dorvebex.android.R.id.view_count)).getText().toString());
    }

    /** Following 周药师, 圈子 › 关注's strip of recommended users shows each one's name and follower count beside the avatar. */
    @Test
    public void theRecommendedUsersShowTheirNames() {
        GroupFollowActivity follow = followPage("+关注");
        android.widget.TextView name = follow.findViewById(cn.dorvebex.android.R.id.textView_nickname);
        android.widget.TextView count = follow.findViewById(cn.dorvebex.android.R.id.textview_subscribe_count);
        assertTrue(name.getText().length() > 0 && MyTab.find(name, name.getText().toString()) != null);
        assertTrue(MyTab.find(count, count.getText().toString()) != null);
    }

    /** A thread's +关注 follows its author, 李医生, and its 已关注 (confirmed) unfollows her; the server keeps each. */
    @Test
    public void aThreadsAuthorIsFollowedAndUnfollowed() throws Exception {
        TopicPostListActivity thread = thread("PCI术后双抗疗程怎么定？");
        waitUntil(() -> shows(thread, "+关注"));
        GiftSteps.tap(thread, "+关注");
        waitUntil(() -> shows(thread, "已关注"));
        TopicPostListActivity again = thread("PCI术后双抗疗程怎么定？"); // opened again, it shows the kept follow
        waitUntil(() -> shows(again, "已关注"));
        GiftSteps.tap(again, "已关注");
        GiftSteps.tapInDialog("确定"); // 确定不再关注？
        waitUntil(() -> shows(again, "+关注"));
        String token = cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", "");
        assertTrue(cn.dorvebex.android.api.UserApi.checkFollowed(token, 2, 1).contains("\"is_follow\":\"N\""));
    }

    /** Following no one (周药师 unfollowed on his thread), 圈子 › 关注 recommends users with the follow word: +关注 follows one. */
    @Test
    public void theRecommendedUsersOfferToFollowThem() {
        TopicPostListActivity thread = thread("偏头痛预防用药经验");
        waitUntil(() -> shows(thread, "已关注"));
        GiftSteps.tap(thread, "已关注");
        GiftSteps.tapInDialog("确定");
        waitUntil(() -> shows(thread, "+关注"));
        GroupFollowActivity follow = followPage("李医生");
        assertTrue(shows(follow, "+关注") && !shows(follow, "赞"));
        GiftSteps.tap(follow, "+关注");
        waitUntil(() -> shows(follow, "已关注"));
    }

    @Test
    public void theFollowTabListsFollowedTopics() {
        // a followed topic opens its thread
        GiftSteps.tap(followPage("偏头痛预防用药经验"), "偏头痛预防用药经验");
        startNext(TopicPostListActivity.class);
    }

    @Test
    public void aTopicIsLikedCollectedAndItsAttachmentDownloaded() throws Exception {
        TopicPostListActivity thread = thread("PCI术后双抗疗程怎么定？");
        waitUntil(() -> shows(thread, "双抗指南解读.pdf"));
        // the first post heads the list: its thumb (with its count) likes it; the 收藏 icon collects the topic
        touch(thread.findViewById(cn.dorvebex.android.R.id.listview_post).findViewById(cn.dorvebex.android.R.id.commend_thumb));
        cn.dorvebex.android.gift.GiftSteps.tap(thread, "收藏");
        waitUntil(() -> thread.firstPost.isZan != 0 && thread.topic.isCollected == 1);
        String info = GroupApi.getTopicInfo(1, 1, 0, 20, "asc");
        assertTrue(info, info.contains("\"is_collect\":\"Y\"") && info.contains("\"is_zan\":\"Y\""));
        GiftSteps.tap(thread, "双抗指南解读.pdf");
        Robolectric.buildService(cn.dorvebex.android.group.download.DownLoadService.class,
                org.robolectric.Shadows.shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        java.io.File saved = new java.io.File(cn.dorvebex.android.common.util.StorageDirs.getDownloadGroupDir(), "双抗指南解读.pdf");
        waitUntil(saved::exists);
    }

    @Test
    public void aNewTopicWithAPictureIsPublishedInTheGroup() throws Exception {
        GroupTopicListActivity group = group("偏头痛预防用药经验", "神经内科沙龙");
        cn.dorvebex.android.gift.GiftSteps.tap(group, "发帖");
        PostEditActivity edit = startNext(PostEditActivity.class);
        edit.titleEdit.setText("丛集性头痛急性期处理");
        edit.contentEditor.getCurrentFocusEdit().setText("高流量吸氧效果很好，大家怎么看？");
        cn.dorvebex.android.gift.GiftSteps.tap(edit, "相册");
        java.io.File jpg = cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest.picture();
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(edit);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(jpg.getPath()))));
        waitUntil(() -> edit.contentEditor.getUploadState() == 3);
        GiftSteps.tap(edit, "发布");
        waitUntil(edit::isFinishing);
        String topics = GroupApi.getGroupTopics("", 3, 0, 20);
        assertTrue(topics, topics.contains("丛集性头痛急性期处理"));
    }

    /** Signed out (退出登录), the circle home's 发帖 starts the quick login, which falls back to the login page here. */
    @Test
    public void signedOutPostingOpensTheLoginPage() {
        server.store().users.get(1L).thumb = ""; // doctor_wang without a photo: no union login (欢迎回来) is kept for him
        UserLogin.doctorWang();
        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "退出登录");
        hostEmbeddedPages();
        GroupHomeActivity home = HomeTab.module(startNext(MainTabActivity.class), "圈子", GroupHomeActivity.class);
        MyTab.tapTo(home, "发帖", AccountLoginActivity.class);
    }

    /** The circle home's 发帖 names no circle: 选择圈子 lists the circles by category, and the one tapped takes the topic. */
    @Test
    public void aTopicIsPostedInTheCirclePickedForIt() throws Exception {
        PostEditActivity edit = MyTab.tapTo(circleHome(), "发帖", PostEditActivity.class);
        assertTrue(edit.titleEdit.length() == 0 && "请输入标题".equals(String.valueOf(edit.titleEdit.getHint())));
        edit.titleEdit.setText("癫痫持续状态二线用药");
        edit.contentEditor.getCurrentFocusEdit().setText("丙戊酸和左乙拉西坦怎么选？");
        GroupSelectActivity select = MyTab.tapTo(edit, "选择圈子", GroupSelectActivity.class);
        MyTab.tap(select, "神经内科沙龙"); // in the second category, 神经
        waitUntil(select::isFinishing);
        org.robolectric.Shadows.shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(select).getResultIntent());
        waitUntil(() -> shows(edit, "神经内科沙龙"));
        GiftSteps.tap(edit, "发布");
        waitUntil(edit::isFinishing);
        String topics = GroupApi.getGroupTopics("", 3, 0, 20);
        assertTrue(topics, topics.contains("癫痫持续状态二线用药"));
    }

    /** 医辩到底, from the circle home's 查看全部辩论: both debates; a debate's comment is liked; the list's 投B takes that side with a comment. */
    @Test
    public void aCommentIsLikedAndASideIsTakenWithAComment() throws Exception {
        ArgueListActivity list = MyTab.tapTo(circleHome(), "查看全部辩论", ArgueListActivity.class);
        waitUntil(() -> shows(list, "急性心梗溶栓还是转运PCI？") && shows(list, "早期康复是否应在卒中24小时内开始？"));
        ArgueDetailActivity debate = MyTab.tapTo(list, "急性心梗溶栓还是转运PCI？", ArgueDetailActivity.class);
        waitUntil(() -> shows(debate, "时间就是心肌"));
        android.widget.TextView like = debate.findViewById(cn.dorvebex.android.R.id.recycler_view).findViewById(cn.dorvebex.android.R.id.textView_like_count);
        touch(like);
        waitUntil(() -> "1".contentEquals(like.getText()));
        String token = cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", "");
        assertTrue(ArgueApi.getComments(token, 1, 0, 20).contains("\"zan_flg\":\"Y\""));

        ArgueCommentEditActivity edit = MyTab.tapTo(list, "投B", ArgueCommentEditActivity.class);
        edit.commentEdit.setText("转运条件好时直接PCI");
        touch(edit.findViewById(cn.dorvebex.android.R.id.footbar_btn_save));
        waitUntil(edit::isFinishing);
        assertTrue(ArgueApi.getComments(token, edit.debateInfo.id, 0, 20).contains("转运条件好时直接PCI"));
    }
}
