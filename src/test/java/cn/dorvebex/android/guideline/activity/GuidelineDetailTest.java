package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.learning.fragment.ExpertFollowTest.tap;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A guideline's detail from the guideline home: versions, related guidelines, interpretations; collect and share. */
public class GuidelineDetailTest extends AppTestBase {

    private static GuidelineDetailActivity openFromHome() {
        GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class, new Intent(app(), GuideHomeActivity.class)).setup().get();
        waitFor(() -> shows(home, "2024中国心力衰竭诊断和治疗指南"));
        tap(home, "2024中国心力衰竭诊断和治疗指南");
        GuidelineDetailActivity detail = startNext(GuidelineDetailActivity.class);
        waitFor(() -> detail.guideline != null);
        return detail;
    }

    @Test
    public void theDetailShowsVersionsRelatedAndInterpretationsAndIsCollectedAndShared() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuidelineDetailActivity detail = openFromHome();
        waitFor(() -> shows(detail, "2018中国心力衰竭诊断和治疗指南") && shows(detail, "高血压患者血压管理专家共识")
                && shows(detail, "2024心衰指南解读：药物治疗新推荐"));

        detail.findViewById(R.id.collectLayout).performClick();
        waitFor(() -> detail.collected == 1);
        GuidelineDetailActivity again = openFromHome();
        waitFor(() -> again.collected == 1);

        again.findViewById(R.id.shareLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
