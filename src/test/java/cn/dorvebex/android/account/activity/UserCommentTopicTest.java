package cn.dorvebex.android.account.activity;

import android.app.Activity;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.CmsApi;

import org.junit.Test;
import org.robolectric.Robolectric;

/** From the 我的 tab: my comments (as the server holds them, each opening its article) and my posts and replies in the circles. */
public class UserCommentTopicTest extends AppTestBase {

    private static <T extends Activity> T fromMyTab(int entry, Class<T> type) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        main.findViewById(entry).performClick();
        return startNext(type);
    }

    @Test
    public void myCommentsListWhatIPosted() throws Exception {
        String token = UserLogin.doctorWang();
        CmsApi.addComment(token, 101, 0, "血压目标值得关注");
        UserCommentListActivity list = fromMyTab(R.id.layout_comment, UserCommentListActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("血压目标值得关注"));
        // the comment opens the article it was written on
        cn.dorvebex.android.activity.MyTab.tap(list, "血压目标值得关注");
        cn.dorvebex.android.learning.activity.NewsDetailActivity article = startNext(cn.dorvebex.android.learning.activity.NewsDetailActivity.class);
        waitUntil(() -> texts(article.getWindow().getDecorView()).contains("心衰患者的血压管理新进展"));
    }

    @Test
    public void myPostsAndReplies() {
        UserLogin.doctorWang();
        UserTopicActivity topics = fromMyTab(R.id.layout_topic, UserTopicActivity.class);
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("老年高血压降压目标"));
        ((androidx.viewpager.widget.ViewPager) topics.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> texts(topics.getWindow().getDecorView()).contains("PCI术后双抗疗程怎么定？"));
    }
}
