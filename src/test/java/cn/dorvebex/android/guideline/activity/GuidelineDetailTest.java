package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A guideline's detail from the home tab's 指南 module: versions, related guidelines, interpretations; collect, share and download. */
public class GuidelineDetailTest extends AppTestBase {

    /** From the home tab's 发现 page: the 指南 module, then the guideline of that title. */
    static GuidelineDetailActivity openFromHome(String title) {
        GuideHomeActivity home = GuideHomeTest.guideHome();
        waitFor(() -> shows(home, title));
        tap(home, title);
        GuidelineDetailActivity detail = startNext(GuidelineDetailActivity.class);
        waitFor(() -> detail.guideline != null);
        return detail;
    }

    @Test
    public void theDetailShowsVersionsRelatedAndInterpretationsAndIsCollectedSharedAndDownloaded() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> shows(detail, "2018中国心力衰竭诊断和治疗指南") && shows(detail, "高血压患者血压管理专家共识")
                && shows(detail, "2024心衰指南解读：药物治疗新推荐"));

        MyTab.tap(detail, "收藏");
        waitFor(() -> detail.collected == 1);
        GuidelineDetailActivity again = openFromHome("2024中国心力衰竭诊断和治疗指南");
        waitFor(() -> again.collected == 1);

        MyTab.tap(again, "分享");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        GiftSteps.tap(again.downloadLayout, "下载");
        assertEquals(PdfDownLoadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
