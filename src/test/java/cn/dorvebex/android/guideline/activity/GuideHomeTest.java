package cn.dorvebex.android.guideline.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guideline home lists the latest guidelines, and the VIP list shows only the paid ones. */
public class GuideHomeTest extends AppTestBase {

    @Test
    public void theHomeListsTheLatestGuidelines() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class,
                new Intent(app(), GuideHomeActivity.class)).setup().get();
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("2024中国心力衰竭诊断和治疗指南"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("最新"));
    }

    @Test
    public void aBranchVipListHoldsOnlyItsPaidGuidelines() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideListActivity list = Robolectric.buildActivity(GuideListActivity.class,
                new Intent(app(), GuideListActivity.class).putExtra("branch_id", 1).putExtra("pay_flg", "Z")).setup().get();
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("高血压患者血压管理专家共识"));
        assertTrue(!texts(list.getWindow().getDecorView()).contains("2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void theGuideVipPageListsPaidGuidelinesByBranch() throws Exception {
        GuideLogin.as("doctor_zhao", "Zhao2024");
        GuideVipActivity vip = Robolectric.buildActivity(GuideVipActivity.class,
                new Intent(app(), GuideVipActivity.class)).setup().get();
        waitUntil(() -> texts(vip.getWindow().getDecorView()).contains("心血管内科"));
        waitUntil(() -> texts(vip.getWindow().getDecorView()).contains("高血压患者血压管理专家共识"));
    }
}
