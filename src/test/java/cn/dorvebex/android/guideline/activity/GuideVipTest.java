package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.account.activity.UserTopicActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.group.activity.TopicPostListActivity;

import org.junit.Test;

/**
 * Guide-VIP benefits, from one's own page (我的 › 我的帖子 › a post › one's name › 指南会员): the page's coupon count, the
 * server's VIP status, the VIP lists by publisher, one publisher's guidelines, and back by branch.
 */
public class GuideVipTest extends AppTestBase {

    @Test
    public void aGuideVipSeesItsExpiryAndBrowsesAPublishersGuidelines() throws Exception {
        server.store().settings.put("guidevip.3", "1893456000"); // the test's own call makes doctor_zhao a Guide-VIP
        GuideLogin.as("doctor_zhao", "Zhao2024");
        UserTopicActivity topics = MyTab.tapTo(MyTab.open(), "我的帖子", UserTopicActivity.class);
        TopicPostListActivity thread = MyTab.tapTo(topics, "降压药物联合使用的体会", TopicPostListActivity.class);
        AccountHomeActivity mine = MyTab.tapTo(thread, "赵医生", AccountHomeActivity.class);
        // 卡券中心 counts the store's guideline download coupons of this user (guide.coupons.3)
        waitFor(() -> shows((View) find(mine.getWindow().getDecorView(), "卡券中心").getParent(), "2张"));
        GuideVipActivity vip = MyTab.tapTo(mine, "指南会员", GuideVipActivity.class);
        waitFor(() -> shows(vip, "您的会员将在") && shows(vip, "心血管内科"));

        // the publisher list takes the branch list's place, so a touch on a publisher opens its guidelines
        MyTab.tap(vip, "按发布机构");
        GuideListActivity list = MyTab.tapTo(vip, "中国医师协会", GuideListActivity.class);
        waitFor(() -> shows(list, "高血压患者血压管理专家共识"));
        waitFor(() -> !shows(list, "2024中国心力衰竭诊断和治疗指南"));
        assertFalse(shows(list, "重新加载")); // the list loaded: no reload bar over it
        assertFalse(shows(list, "暂无指南"));

        // a publisher with no guidelines says so (publisher.3 of guide.properties)
        GuideListActivity none = MyTab.tapTo(vip, "中华中医药学会", GuideListActivity.class);
        waitFor(() -> shows(none, "暂无指南"));

        // back by branch, one branch list shows in the publishers' place
        MyTab.tap(vip, "按学科");
        waitFor(() -> shows(vip, "按发布机构") && shows(vip, "神经内科") && !shows(vip, "中华中医药学会"));
        assertEquals(1, AppTestBase.texts(vip.getWindow().getDecorView()).stream().filter("神经内科"::equals).count());
    }
}
