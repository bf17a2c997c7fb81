package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.CmsApi;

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

    @Test
    public void myPostsAndReplies() {
        UserLogin.doctorWang();
        UserTopicActivity topics = MyTab.tapTo(MyTab.open(), "我的帖子", UserTopicActivity.class);
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("老年高血压降压目标"));
        MyTab.tap(topics, "回复");
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("PCI术后双抗疗程怎么定？"));
    }
}
