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

/** Guide-VIP benefits: the server's VIP status, the VIP lists by publisher, and one publisher's guidelines. */
public class GuideVipTest extends AppTestBase {

    private static GuideVipActivity open() {
        return Robolectric.buildActivity(GuideVipActivity.class, new Intent(app(), GuideVipActivity.class)).setup().get();
    }

    @Test
    public void aGuideVipSeesItsExpiryAndBrowsesAPublishersGuidelines() throws Exception {
        GuideLogin.as("doctor_zhao", "Zhao2024");
        GuideVipActivity vip = open();
        waitFor(() -> shows(vip, "您的会员将在") && shows(vip, "心血管内科"));

        vip.findViewById(R.id.vip_renew_text).performClick();
        waitFor(() -> find(vip.getWindow().getDecorView(), "中国医师协会") != null);
        tap(vip, "中国医师协会");
        GuideListActivity list = startNext(GuideListActivity.class);
        waitFor(() -> shows(list, "高血压患者血压管理专家共识"));
        waitFor(() -> !shows(list, "2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void aUserWithoutGuideVipIsShownAsNotJoined() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideVipActivity vip = open();
        waitFor(() -> shows(vip, "心血管内科"));
        waitFor(() -> shows(vip, "当前未开通指南VIP") && !shows(vip, "您的会员将在"));
    }
}
