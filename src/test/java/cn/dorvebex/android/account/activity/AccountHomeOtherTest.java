package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Another user's home page, reached from the author of a topic I replied to: her feed and counts, follow, letters, and not oneself. */
public class AccountHomeOtherTest extends AppTestBase {

    /** Logs in doctor_wang and opens, from 我的 › 我的帖子 › 回复, the topic by 李医生 that he replied to. */
    static TopicPostListActivity liTopic() {
        UserLogin.doctorWang();
        UserTopicActivity mine = MyTab.tapTo(MyTab.open(), "我的帖子", UserTopicActivity.class);
        MyTab.tap(mine, "回复");
        waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("PCI术后双抗疗程怎么定？"));
        TopicPostListActivity topic = MyTab.tapTo(mine, "PCI术后双抗疗程怎么定？", TopicPostListActivity.class);
        waitUntil(() -> texts(topic.getWindow().getDecorView()).contains("李医生"));
        return topic;
    }

    /** Taps the author's name on the topic: her home page, once it knows whether I follow her. */
    static AccountHomeOtherActivity author(TopicPostListActivity topic) {
        shadowOf(app()).clearNextStartedActivities();
        AccountHomeOtherActivity page = MyTab.tapTo(topic, "李医生", AccountHomeOtherActivity.class);
        waitUntil(() -> page.followButton.isEnabled() && texts(page.getWindow().getDecorView()).contains("李医生"));
        return page;
    }

    @Test
    public void followingAnotherDoctorIsKeptAndOpensLetters() throws Exception {
        String li = new JSONObject(AuthApi.login("doctor_li", "Li2024", null, AppConstants.appName)).getString("token");
        CmsApi.addComment(li, 101, 0, "老年患者降压宜缓");
        TopicPostListActivity topic = liTopic();
        AccountHomeOtherActivity page = author(topic);
        MyTab.tap(page, "动态"); // her feed lists her comment
        waitUntil(() -> MyTab.find(page.getWindow().getDecorView(), "老年患者降压宜缓") != null);
        NewsDetailActivity article = MyTab.tapTo(page, "老年患者降压宜缓", NewsDetailActivity.class); // the entry opens the article she commented on
        waitUntil(() -> texts(article.getWindow().getDecorView()).contains("心衰患者的血压管理新进展"));
        // the count above 精华话题: her one starred circle topic
        TextView good = (TextView) ((ViewGroup) MyTab.find(page.getWindow().getDecorView(), "精华话题").getParent()).getChildAt(0);
        waitUntil(() -> "1".contentEquals(good.getText()));
        assertEquals(View.GONE, page.messageButton.getVisibility());
        MyTab.tap(page, "+关注"); // the button follows; the 关注 count beside it lists whom the doctor follows
        waitUntil(() -> page.following);

        UserEmailListActivity chat = MyTab.tapTo(page, "私信", UserEmailListActivity.class);
        chat.messageInput.setText("周五会诊");
        MyTab.tap(chat, "发送");
        waitUntil(() -> chat.messageInput.length() == 0 && texts(chat.getWindow().getDecorView()).contains("周五会诊"));

        AccountHomeOtherActivity again = author(topic);
        waitUntil(() -> again.following);
    }

    /** Her page's bar: 返回 and 更多 stand above her photo, 更多 at the bar's right end. */
    @Test
    public void theBarStandsAboveTheHeadWithMoreAtItsEnd() {
        AccountHomeOtherActivity page = author(liTopic());
        View screen = page.getWindow().getDecorView();
        Rect back = bounds(MyTab.find(screen, "返回")), more = bounds(MyTab.find(screen, "更多"));
        Rect photo = bounds(page.findViewById(R.id.iv_user_avatar)), bar = bounds(page.findViewById(R.id.toolbar_user));
        assertTrue(back + " " + more + " " + photo, back.bottom <= photo.top && more.bottom <= photo.top);
        assertEquals(bar.right, more.right);
    }

    private static Rect bounds(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void oneCannotFollowOneself() {
        TopicPostListActivity topic = liTopic();
        AccountHomeOtherActivity li = author(topic);
        touch(li.followButton);
        waitUntil(() -> li.following);
        AccountHomeOtherActivity again = author(topic);
        waitUntil(() -> again.fansCount == 1);
        UserFriendListActivity fans = MyTab.tapTo(again, "粉丝", UserFriendListActivity.class);
        waitUntil(() -> texts(fans.getWindow().getDecorView()).contains("王医生"));
        AccountHomeOtherActivity me = MyTab.tapTo(fans, "王医生", AccountHomeOtherActivity.class);
        waitUntil(() -> me.followButton.isEnabled());
        touch(me.followButton);
        waitUntil(() -> Shown.message("不可关注自己"));
        assertTrue(!me.following);
    }

    /** Her 动态 before she has commented on anything: the page says 暂无动态. */
    @Test
    public void aDoctorWithoutAFeedShowsNone() {
        AccountHomeOtherActivity page = author(liTopic());
        MyTab.tap(page, "动态");
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("暂无动态"));
    }
}
