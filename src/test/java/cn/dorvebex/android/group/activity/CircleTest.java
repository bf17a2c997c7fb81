package cn.dorvebex.android.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.common.util.LinkRouter;
import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 圈子 and 医辩到底: the circle home, a group's topics, a topic thread, replying, joining, debates, updated topics. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class CircleTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void theGroupLinkOpensTheCircleHomeWithTheHotTopics() {
        UserLogin.doctorWang();
        Intent link = LinkRouter.buildIntent(app(), null, "group", null, null, null);
        assertEquals(GroupHomeActivity.class.getName(), link.getComponent().getClassName());
        // the circle home hosts its pages with a LocalActivityManager, which Robolectric cannot run:
        // open its hot-topics page (GroupListActivity) as the home embeds it
        GroupListActivity home = open(GroupListActivity.class, new Intent(app(), GroupListActivity.class));
        waitUntil(() -> shows(home, "PCI术后双抗疗程怎么定？"));
    }

    @Test
    public void aGroupLinkListsTheGroupsTopics() throws Exception {
        UserLogin.doctorWang();
        GroupTopicListActivity group = open(GroupTopicListActivity.class, LinkRouter.buildIntent(app(), null, "group", null, "3", null));
        waitUntil(() -> shows(group, "偏头痛预防用药经验"));
        assertTrue(!shows(group, "老年高血压降压目标"));
        // doctor_wang is not in this group: its 关注 button joins it
        group.findViewById(cn.dorvebex.android.R.id.edit_button).performClick();
        waitUntil(() -> group.joined);
        assertTrue(GroupApi.getUserGroups(1).contains("神经内科沙龙"));
    }

    @Test
    public void aTopicLinkShowsTheThreadWithItsReplies() {
        UserLogin.doctorWang();
        TopicPostListActivity thread = open(TopicPostListActivity.class, LinkRouter.buildIntent(app(), "detail", "group", null, "1", null));
        waitUntil(() -> shows(thread, "PCI术后双抗疗程怎么定？") && shows(thread, "3个月双抗后单抗"));
    }

    @Test
    public void aReplyIsPublishedInTheTopic() throws Exception {
        UserLogin.doctorWang();
        // as the topic page's reply button starts it: the topic id and its group
        cn.dorvebex.android.discuss.model.TopicGroup group = new cn.dorvebex.android.discuss.model.TopicGroup();
        group.groupId = 2;
        PostEditActivity edit = open(PostEditActivity.class, new Intent(app(), PostEditActivity.class)
                .putExtra("topic_id", 3L).putExtra("group", group));
        edit.contentEditor.getCurrentFocusEdit().setText("建议不低于140 mmHg");
        edit.submitPost();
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
        UserLogin.doctorWang();
        TopicPostListActivity thread = open(TopicPostListActivity.class, LinkRouter.buildIntent(app(), "detail", "group", null, "1", null));
        waitUntil(() -> shows(thread, "双抗指南解读.pdf"));
        // the first post heads the list
        thread.findViewById(cn.dorvebex.android.R.id.listview_post).findViewById(cn.dorvebex.android.R.id.commend_thumb).performClick();
        thread.essenceIcon.performClick();
        waitUntil(() -> thread.firstPost.isZan != 0 && thread.topic.isCollected == 1);
        String info = GroupApi.getTopicInfo(1, 1, 0, 20, "asc");
        assertTrue(info, info.contains("\"is_collect\":\"Y\"") && info.contains("\"is_zan\":\"Y\""));
        ((android.view.View) thread.findViewById(cn.dorvebex.android.R.id.attach_name).getParent()).performClick();
        Robolectric.buildService(cn.dorvebex.android.group.download.DownLoadService.class,
                org.robolectric.Shadows.shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        java.io.File saved = new java.io.File(cn.dorvebex.android.common.util.StorageDirs.getDownloadGroupDir(), "双抗指南解读.pdf");
        waitUntil(saved::exists);
    }

    @Test
    public void aNewTopicWithAPictureIsPublishedInTheGroup() throws Exception {
        UserLogin.doctorWang();
        GroupTopicListActivity group = open(GroupTopicListActivity.class, LinkRouter.buildIntent(app(), null, "group", null, "3", null));
        group.findViewById(cn.dorvebex.android.R.id.menu_button_2).performClick();
        PostEditActivity edit = startNext(PostEditActivity.class);
        edit.titleEdit.setText("丛集性头痛急性期处理");
        edit.contentEditor.getCurrentFocusEdit().setText("高流量吸氧效果很好，大家怎么看？");
        edit.findViewById(cn.dorvebex.android.R.id.img_photo).performClick();
        java.io.File jpg = cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest.picture();
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(edit);
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<>(java.util.List.of(jpg.getPath()))));
        waitUntil(() -> edit.contentEditor.c() == 3);
        edit.findViewById(cn.dorvebex.android.R.id.button_submit).performClick();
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
