package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug interactions: the drug home's 相互作用, two drugs picked by name, 查看相互作用, the interaction and its drugs' inserts. */
public class DrugInteractionTest extends AppTestBase {

    /**
     * The drug home's entry. Nothing in the app opens the drug home DrugsHomeActivity (the home grid's 用药 opens
     * DrugsCatHomeActivity, which has no 相互作用 / 配伍禁忌), so the test starts there, behind its VIP state.
     */
    static InteractListActivity entry(String word) {
        UserLogin.doctorWang();
        DrugsHomeActivity home = Robolectric.buildActivity(DrugsHomeActivity.class).setup().get();
        return MyTab.tapTo(home, word, InteractListActivity.class);
    }

    /** Types the keyword and taps the drug that the search list shows, then the check button. */
    static void check(InteractListActivity list, String button, String... keywordsAndRows) {
        for (int i = 0; i < keywordsAndRows.length; i += 2) {
            ((EditText) list.findViewById(R.id.et_search)).setText(keywordsAndRows[i]);
            MyTab.tap(list, keywordsAndRows[i + 1]);
        }
        MyTab.tap(list, button);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
    }

    @Test
    public void twoDrugsShowTheirInteraction() {
        InteractListActivity list = entry("相互作用");
        check(list, "查看相互作用", "氯吡格雷", "硫酸氢氯吡格雷片（赛诺菲（杭州）制药有限公司）",
                "奥美拉唑", "奥美拉唑肠溶胶囊（常州四药制药有限公司）");

        InteractDetailActivity detail = startNext(InteractDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("硫酸氢氯吡格雷片"));
        assertTrue(html, html.contains("中度：谨慎合用"));
        assertTrue(html, html.contains("奥美拉唑抑制CYP2C19"));
        assertFalse(texts(detail.getWindow().getDecorView()).contains("没有药物的相互作用信息")); // no empty text above the result
        // its 相关说明书 card: both drugs' inserts with their makers; a row opens its insert
        assertTrue(html, html.contains("相关说明书") && html.contains("赛诺菲（杭州）制药有限公司") && html.contains("常州四药制药有限公司"));
        assertTrue(html, html.contains("onclick=\"openDrugDetail('1005');\""));
        // the row's onclick, as the page's script runs it (Robolectric runs no script)
        ((InteractDetailActivity.InteractJsBridge) shadowOf(web).getJavascriptInterface("drugListener")).openDrugDetail("1005");
        DrugsDetailMoreActivity insert = startNext(DrugsDetailMoreActivity.class);
        assertTrue(shadowOf(insert.webView).getLastLoadedUrl().contains("/drug_info.do?detailId=1005"));
    }

    /** A sixth drug is refused, and the five kept are checked together. */
    @Test
    public void aSixthDrugIsRefusedAndTheFiveAreChecked() {
        InteractListActivity list = entry("相互作用");
        check(list, "查看相互作用", "氯吡格雷", "硫酸氢氯吡格雷片（赛诺菲（杭州）制药有限公司）",
                "奥美拉唑", "奥美拉唑肠溶胶囊（常州四药制药有限公司）", "氨氯", "苯磺酸氨氯地平片（辉瑞制药有限公司）",
                "硝苯", "硝苯地平控释片（拜耳医药保健有限公司）", "阿奇霉素", "阿奇霉素片（辉瑞制药有限公司）",
                "连花", "连花清瘟胶囊（石家庄以岭药业股份有限公司）");

        InteractDetailActivity detail = startNext(InteractDetailActivity.class);
        assertEquals(5, detail.getIntent().getStringArrayExtra("drugs").length);
        String html = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("奥美拉唑抑制CYP2C19") && html.contains("个别患者可出现低血压"));
    }
}
