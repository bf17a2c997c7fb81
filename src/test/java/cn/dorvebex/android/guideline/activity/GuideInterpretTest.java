package cn.dorvebex.android.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Reading a guideline interpretation on its own page: it loads, leads to its guideline, and can be collected. Nothing that
 * the tabs reach starts this page (its starters, search/SearchResultOtherFragment, UserCollectSearchActivity,
 * UserBrowsingHistorySearchActivity, UserBrowsingHistoryFragment and guideline.fragment.GuideHomeFragment's
 * GuideInterpretActivity, are themselves started or placed by nothing), so it is built as they build it; from the tabs an
 * interpretation opens in the guideline's detail (GuidelineDetailTest).
 */
public class GuideInterpretTest extends AppTestBase {

    @Test
    public void anInterpretationLeadsToItsGuidelineAndCanBeCollected() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideInterpretDetailActivity page = Robolectric.buildActivity(GuideInterpretDetailActivity.class,
                new Intent(app(), GuideInterpretDetailActivity.class).putExtra("g_id", 1)).setup().get();
        View guideline = page.findViewById(R.id.layout_guideline);
        waitUntil(() -> guideline.getVisibility() == View.VISIBLE && page.menuList.size() == 2);
        // the interpretation's text shows in the page (assets/guide/interpret_detail.html)
        ShadowWebView text = shadowOf((WebView) page.findViewById(R.id.wv_content));
        waitUntil(() -> text.getLastLoadDataWithBaseURL() != null
                && text.getLastLoadDataWithBaseURL().data.contains("四联药物治疗成为射血分数降低心衰的基石。"));

        touch(guideline);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("guideline_id", 0));

        touch(page.findViewById(R.id.layout_collect));
        waitUntil(() -> Shown.message("收藏成功"));
    }

    /** 指南解读 (started directly: nothing reaches it) lists the interpretations; 科室 narrows them; a row opens its own. */
    @Test
    public void theInterpretationListNarrowsByDepartmentAndOpensARow() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        GuideInterpretActivity list = Robolectric.buildActivity(GuideInterpretActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        waitUntil(() -> MyTab.find(screen, "2024心衰指南解读：药物治疗新推荐") != null);
        assertNotNull(MyTab.find(screen, "指南解读"));
        assertNotNull(MyTab.find(screen, "肺癌免疫治疗指南解读：一线治疗更新"));

        MyTab.tap(list, "科室");
        waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        MyTab.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "肿瘤科");
        waitUntil(() -> MyTab.find(screen, "2024心衰指南解读：药物治疗新推荐") == null);

        MyTab.tap(list, "肺癌免疫治疗指南解读：一线治疗更新");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(GuideInterpretDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("g_id", 0));
    }
}
