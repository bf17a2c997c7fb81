package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.find;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.tap;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Guide-VIP benefits: the server's VIP status, the VIP lists by publisher, and one publisher's guidelines. A user reaches
 * the page from one's own page (我的 › 我的帖子 › a post › one's name › 指南会员, MyTabEntriesTest); the seeded Guide-VIP
 * has no post to take that way, so the page is opened here as that entry opens it.
 */
public class GuideVipTest extends AppTestBase {

    @Test
    public void aGuideVipSeesItsExpiryAndBrowsesAPublishersGuidelines() throws Exception {
        GuideLogin.as("doctor_zhao", "Zhao2024");
        GuideVipActivity vip = Robolectric.buildActivity(GuideVipActivity.class, new Intent(app(), GuideVipActivity.class)).setup().get();
        waitFor(() -> shows(vip, "您的会员将在") && shows(vip, "心血管内科"));

        vip.findViewById(R.id.vip_renew_text).performClick();
        waitFor(() -> find(vip.getWindow().getDecorView(), "中国医师协会") != null);
        tap(vip, "中国医师协会");
        GuideListActivity list = startNext(GuideListActivity.class);
        waitFor(() -> shows(list, "高血压患者血压管理专家共识"));
        waitFor(() -> !shows(list, "2024中国心力衰竭诊断和治疗指南"));
    }
}
