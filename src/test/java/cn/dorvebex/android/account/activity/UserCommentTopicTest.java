package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertTrue;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.group.activity.TopicPostListActivity;

import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;

/** From the 我的 tab: my comments (as the server holds them, each opening its article) and my posts and replies in the circles. */
public class UserCommentTopicTest extends AppTestBase {

    @Test
    public void myCommentsListWhatIPosted() throws Exception {
        String token = UserLogin.doctorWang();
        CmsApi.addComment(token, 101, 0, "血压目标值得关注");
        UserCommentListActivity list = MyTab.tapTo(MyTab.open(), "我的评论", UserCommentListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("血压目标值得关注"));
        // the comment opens the article it was written on
        MyTab.tap(list, "血压目标值得关注");
        cn.dorvebex.android.learning.activity.NewsDetailActivity article = startNext(cn.dorvebex.android.learning.activity.NewsDetailActivity.class);
        waitUntil(() -> texts(article.getWindow().getDecorView()).contains("心衰患者的血压管理新进展"));
    }

    /** Started with no extras at all, the list shows the signed-in user's own comments. */
    @Test
    public void commentListWithoutExtrasShowsMine() throws Exception {
        CmsApi.addComment(UserLogin.doctorWang(), 101, 0, "血压目标值得关注");
        UserCommentListActivity list = org.robolectric.Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("血压目标值得关注"));
    }

    /** A page asked for while offline is asked for again once the network is back. */
    @Test
    public void moreCommentsLoadAfterAnOfflineTry() throws Exception {
        String token = UserLogin.doctorWang();
        for (int i = 1; i <= 21; i++) {
            CmsApi.addComment(token, 101, 0, "评论" + i);
        }
        UserCommentListActivity list = MyTab.tapTo(MyTab.open(), "我的评论", UserCommentListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("评论21"));
        android.widget.ListView rows = list.findViewById(R.id.home_finding_list);
        online(false);
        rows.setSelection(rows.getCount() - 1);
        loadsDone(rows);
        online(true);
        rows.setSelection(0);
        rows.setSelection(rows.getCount() - 1);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("评论1"));
    }

    @Test
    public void myPostsAndReplies() {
        UserLogin.doctorWang();
        UserTopicActivity topics = MyTab.tapTo(MyTab.open(), "我的帖子", UserTopicActivity.class);
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("老年高血压降压目标"));
        MyTab.tap(topics, "回复");
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("PCI术后双抗疗程怎么定？"));
    }

    /** My post's author, me, opens my own page: its 每日签到 opens the check-in page, which says what it is. */
    @Test
    public void myOwnPagesDailyCheckInOpensItsPage() throws Exception {
        UserLogin.doctorWang();
        UserTopicActivity topics = MyTab.tapTo(MyTab.open(), "我的帖子", UserTopicActivity.class);
        TopicPostListActivity thread = MyTab.tapTo(topics, "老年高血压降压目标", TopicPostListActivity.class);
        AccountHomeActivity mine = MyTab.tapTo(thread, "王医生", AccountHomeActivity.class);
        QuickWebLoader web = MyTab.tapTo(mine, "每日签到", QuickWebLoader.class);
        waitUntil(() -> web.getQuickFragment().getQuickWebView() != null);
        String page = StartPathTest.served(web.getQuickFragment().getQuickWebView());
        assertTrue(page, page.contains("每日签到") && page.contains("每天签到一次"));
    }
}
