package cn.dorvebex.android.group.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.search.activity.GlobalSearchTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 圈子 and 医辩到底: the circle home, a group's topics, a topic thread, replying, joining, debates, updated topics.
 * A thread is found from the home tab's search (帖子), and its group from the thread. The circle home (the 圈子
 * module) hosts its pages with a LocalActivityManager, which Robolectric cannot run: the screens that only it opens
 * (my groups, the follow page and a followed user's topics, the debate list) are opened as it opens them, and a
 * debate as its shared link does.
 */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class CircleTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The topic thread of that title, found by the home tab's search on its 帖子 tab. */
    static TopicPostListActivity thread(String keyword, String title) {
        cn.dorvebex.android.search.activity.SearchResultActivity found = GlobalSearchTest.results(keyword, "帖子");
        waitUntil(() -> shows(found, title));
        GiftSteps.tap(found, title);
        TopicPostListActivity thread = startNext(TopicPostListActivity.class);
        waitUntil(() -> thread.topic != null && shows(thread, title));
        return thread;
    }

    /** The group's topic list, opened from the group's name on one of its threads. */
    static GroupTopicListActivity group(String keyword, String title, String group) {
        TopicPostListActivity thread = thread(keyword, title);
        GiftSteps.tap(thread, group);
        return startNext(GroupTopicListActivity.class);
    }

    @Test
    public void theCircleModuleOpensTheCircleHomeWithTheHotTopics() {
        HomeTab.tapModule(HomeTab.open(), "圈子");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(GroupHomeActivity.class.getName(), next.getComponent().getClassName());
        // its hot-topics page (GroupListActivity), as the home embeds it
        GroupListActivity home = open(GroupListActivity.class, new Intent(app(), GroupListActivity.class));
        waitUntil(() -> shows(home, "PCI术后双抗疗程怎么定？"));
    }

    @Test
    public void aThreadsGroupListsItsTopicsAndIsJoined() throws Exception {
        GroupTopicListActivity group = group("偏头痛", "偏头痛预防用药经验", "神经内科沙龙");
        waitUntil(() -> shows(group, "偏头痛预防用药经验"));
        assertTrue(!shows(group, "老年高血压降压目标"));
        // doctor_wang is not in this group: its 关注 button joins it
        GiftSteps.tap(group, "关注");
        waitUntil(() -> group.joined);
        assertTrue(GroupApi.getUserGroups(1).contains("神经内科沙龙"));
    }

    @Test
    public void aFoundTopicShowsTheThreadWithItsReplies() {
        TopicPostListActivity thread = thread("双抗", "PCI术后双抗疗程怎么定？");
        waitUntil(() -> shows(thread, "3个月双抗后单抗"));
    }

    @Test
    public void aReplyIsPublishedInTheTopic() throws Exception {
        TopicPostListActivity thread = thread("降压", "老年高血压降压目标");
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
        String token = UserLogin.doctorWang();
        GroupMineActivity mine = open(GroupMineActivity.class, new Intent(app(), GroupMineActivity.class));
        waitUntil(() -> mine.userGroups != null && !mine.userGroups.isEmpty());
        cn.dorvebex.android.discuss.model.TopicGroup group = new cn.dorvebex.android.discuss.model.TopicGroup();
        group.groupId = 2;
        group.name = "高血压防治";
        mine.toggleTask = mine.new GroupToggleTask(group, GroupApi.memberType);
        mine.toggleTask.execute();
        waitUntil(() -> mine.isJoined(group));
        assertTrue(GroupApi.getUserGroups(1).contains("高血压防治"));
        // a tap on one of my groups leaves it
        android.widget.GridView mine2 = mine.findViewById(cn.dorvebex.android.R.id.group_top_grid);
        String left = mine.userGroups.get(0).name;
        mine2.performItemClick(null, 0, 0);
        waitUntil(() -> mine.userGroups.size() == 1);
        assertTrue(!GroupApi.getUserGroups(1).contains(left));
    }

    @Test
    public void aDebateShowsItsCommentsAndAVoteIsCountedOnce() throws Exception {
        String token = UserLogin.doctorWang();
        ArgueDetailActivity debate = open(ArgueDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "argue", null, "1", null));
        waitUntil(() -> shows(debate, "急性心梗溶栓还是转运PCI？") && shows(debate, "时间就是心肌"));

        DebateComment vote = new DebateComment();
        vote.debateInfo = new DebateInfo();
        vote.debateInfo.id = 1;
        vote.extra = "N";
        vote.comment = "转运时间可控时直接PCI";
        assertTrue(new org.json.JSONObject(ArgueApi.submitArgue(token, vote)).optString("err_msg").isEmpty());
        vote.extra = "Y";
        assertTrue(ArgueApi.submitArgue(token, vote).contains("您已发表过看法"));
        assertTrue(ArgueApi.getComments(token, 1, 0, 20).contains("转运时间可控时直接PCI"));
    }

    @Test
    public void aFollowedUsersUpdatedTopicsAreListed() {
        UserLogin.doctorWang();
        UserInfo followed = new UserInfo();
        followed.userId = 2;
        followed.nick = "李医生";
        UserUpdTopicListActivity updates = open(UserUpdTopicListActivity.class,
                new Intent(app(), UserUpdTopicListActivity.class).putExtra("follow_user", followed));
        waitUntil(() -> shows(updates, "偏头痛预防用药经验"));
    }

    @Test
    public void theDebateListShowsBothDebates() {
        UserLogin.doctorWang();
        ArgueListActivity list = open(ArgueListActivity.class, new Intent(app(), ArgueListActivity.class));
        waitUntil(() -> shows(list, "急性心梗溶栓还是转运PCI？") && shows(list, "早期康复是否应在卒中24小时内开始？"));
    }

    @Test
    public void theFollowTabListsFollowedTopicsOrRecommendsUsers() throws Exception {
        UserLogin.doctorWang();
        GroupFollowActivity follow = open(GroupFollowActivity.class, new Intent(app(), GroupFollowActivity.class));
        follow.loadFirstPage(true); // as the circle home does when the tab shows
        waitUntil(() -> shows(follow, "偏头痛预防用药经验"));
        // a followed topic opens its thread
        follow.listView.performItemClick(null, follow.listView.getHeaderViewsCount(), 0);
        startNext(TopicPostListActivity.class);
        // doctor_li follows no one: users to follow are offered
        cn.dorvebex.android.guideline.activity.GuideLogin.as("doctor_li", "Li2024");
        GroupFollowActivity none = open(GroupFollowActivity.class, new Intent(app(), GroupFollowActivity.class));
        none.loadFirstPage(true);
        waitUntil(() -> shows(none, "王医生"));
    }

    @Test
    public void aTopicIsLikedCollectedAndItsAttachmentDownloaded() throws Exception {
        TopicPostListActivity thread = thread("双抗", "PCI术后双抗疗程怎么定？");
        waitUntil(() -> shows(thread, "双抗指南解读.pdf"));
        // the first post heads the list: its thumb (with its count) likes it; the 收藏 icon collects the topic
        thread.findViewById(cn.dorvebex.android.R.id.listview_post).findViewById(cn.dorvebex.android.R.id.commend_thumb).performClick();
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
        GroupTopicListActivity group = group("偏头痛", "偏头痛预防用药经验", "神经内科沙龙");
        cn.dorvebex.android.gift.GiftSteps.tap(group, "发帖");
        PostEditActivity edit = startNext(PostEditActivity.class);
        edit.titleEdit.setText("丛集性头痛急性期处理");
        edit.contentEditor.getCurrentFocusEdit().setText("高流量吸氧效果很好，大家怎么看？");
        cn.dorvebex.android.gift.GiftSteps.tap(edit, "相册");
        java.io.File jpg = cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest.picture();
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(edit);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(jpg.getPath()))));
        waitUntil(() -> edit.contentEditor.c() == 3);
        GiftSteps.tap(edit, "发布");
        waitUntil(edit::isFinishing);
        String topics = GroupApi.getGroupTopics("", 3, 0, 20);
        assertTrue(topics, topics.contains("丛集性头痛急性期处理"));
    }

    @Test
    public void aCommentIsLikedAndASideIsTakenWithAComment() throws Exception {
        String token = UserLogin.doctorWang();
        ArgueDetailActivity debate = open(ArgueDetailActivity.class, LinkRouter.buildIntent(app(), "detail", "argue", null, "1", null));
        waitUntil(() -> shows(debate, "时间就是心肌"));
        android.widget.TextView like = debate.findViewById(cn.dorvebex.android.R.id.recycler_view).findViewById(cn.dorvebex.android.R.id.textView_like_count);
        like.performClick();
        waitUntil(() -> "1".contentEquals(like.getText()));
        assertTrue(ArgueApi.getComments(token, 1, 0, 20).contains("\"zan_flg\":\"Y\""));

        ArgueListActivity list = open(ArgueListActivity.class, new Intent(app(), ArgueListActivity.class));
        waitUntil(() -> list.findViewById(cn.dorvebex.android.R.id.imageView_no) != null);
        list.findViewById(cn.dorvebex.android.R.id.imageView_no).performClick();
        ArgueCommentEditActivity edit = startNext(ArgueCommentEditActivity.class);
        edit.commentEdit.setText("转运条件好时直接PCI");
        edit.findViewById(cn.dorvebex.android.R.id.footbar_btn_save).performClick();
        waitUntil(edit::isFinishing);
        assertTrue(ArgueApi.getComments(token, edit.debateInfo.id, 0, 20).contains("转运条件好时直接PCI"));
    }
}
