package cn.dorvebex.android.drugs.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.drug.parser.DrugJsonParser;
import cn.dorvebex.android.drugs.model.DrugsDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug reference from the home tab's 用药 module: browse the chemical / herbal categories, search a drug, read its insert. */
public class DrugReferenceTest extends AppTestBase {

    private static DrugsCatHomeActivity drugHome() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "用药"));
        return MyTab.tapTo(main, "用药", DrugsCatHomeActivity.class);
    }

    /** From the drug home, the search icon, then the keyword typed and searched. */
    private static DrugsSearchResultHomeActivity search(String keyword) {
        DrugsSearchHomeActivity search = MyTab.tapTo(drugHome(), "搜索", DrugsSearchHomeActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText(keyword);
        return MyTab.tapTo(search, "搜索", DrugsSearchResultHomeActivity.class);
    }

    @Test
    public void categoriesLeadToTheirDrugsAndTheHerbalTabToItsOwn() {
        DrugsCatHomeActivity home = drugHome();
        waitFor(() -> shows(home, "心血管系统用药") && shows(home, "抗感染药"));
        MyTab.tap(home, "心血管系统用药");
        DrugsCatLevelActivity level = startNext(DrugsCatLevelActivity.class);
        assertEquals("chem", level.getIntent().getStringExtra("cat"));
        waitFor(() -> shows(level, "抗高血压药"));
        MyTab.tap(level, "抗高血压药");
        waitFor(() -> shows(level, "苯磺酸氨氯地平片") && shows(level, "硝苯地平控释片"));
        MyTab.tap(level, "硝苯地平控释片");
        DrugsDetailActivity detail = startNext(DrugsDetailActivity.class);
        waitFor(() -> shows(detail, "拜新同"));
        assertEquals("硝苯地平控释片", texts(detail.getWindow().getDecorView()).get(0));

        MyTab.tap(home, "中成药");
        waitFor(() -> shows(home, "解表剂"));
    }

    /** A category that holds no drug says 暂无药品, on the second level's list and on the third's, with no 重新加载 beside it. */
    @Test
    public void aCategoryWithoutDrugsSaysSo() {
        DrugsCatHomeActivity home = drugHome();
        waitFor(() -> shows(home, "呼吸系统用药"));
        MyTab.tap(home, "呼吸系统用药");
        DrugsCatLevelActivity level = startNext(DrugsCatLevelActivity.class);
        waitFor(() -> shows(level, "平喘药") && shows(level, "镇咳药"));
        MyTab.tap(level, "镇咳药"); // no subcategory: the list of its drugs
        waitFor(() -> shows(level, "暂无药品"));
        assertFalse(shows(level, "重新加载"));
        assertTrue(cn.dorvebex.android.cms.fragment.HomeTab.selectTab(level.getWindow().getDecorView(), "镇咳药")); // back to the first level's tab
        MyTab.tap(level, "平喘药");
        waitFor(() -> shows(level, "β2受体激动剂"));
        MyTab.tap(level, "β2受体激动剂");
        waitFor(() -> shows(level, "暂无药品"));
        assertFalse(shows(level, "重新加载"));
    }

    /** A subcategory's drug list, pulled down from its top, loads again and closes its 正在刷新… header. */
    @Test
    public void aCategorysDrugListRefreshesWhenPulled() {
        DrugsCatHomeActivity home = drugHome();
        waitFor(() -> shows(home, "心血管系统用药"));
        MyTab.tap(home, "心血管系统用药");
        DrugsCatLevelActivity level = startNext(DrugsCatLevelActivity.class);
        waitFor(() -> shows(level, "抗高血压药"));
        MyTab.tap(level, "抗高血压药");
        waitFor(() -> shows(level, "苯磺酸氨氯地平片"));
        assertTrue(cn.dorvebex.android.cms.fragment.HomeTab.selectTab(level.getWindow().getDecorView(), "选择")); // the drug list's tab
        View drugs = MyTab.find(level.getWindow().getDecorView(), "苯磺酸氨氯地平片");
        while (!(drugs instanceof ListView)) {
            drugs = (View) drugs.getParent();
        }
        // a finger at the list's edge (where it takes no row) drags it down by 300 dp, past its refresh header's height
        drag(drugs, 0f, 0.05f, 0f, 0.05f + 300 * level.getResources().getDisplayMetrics().density / drugs.getHeight());
        waitFor(() -> !shows(level, "正在刷新") && shows(level, "苯磺酸氨氯地平片"));
    }

    @Test
    public void aSearchedDrugOpensItsDetail() {
        DrugsSearchResultHomeActivity result = search("氨氯");
        waitFor(() -> shows(result, "苯磺酸氨氯地平片"));
        MyTab.tap(result, result.results.get(0).name);
        DrugsDetailActivity detail = startNext(DrugsDetailActivity.class);
        waitFor(() -> shows(detail, "络活喜"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("通用名：苯磺酸氨氯地平片"));
        // the whole insert: the page of this drug from the server
        DrugsDetailMoreActivity insert = MyTab.tapTo(detail, "查看说明书全文", DrugsDetailMoreActivity.class);
        assertEquals("苯磺酸氨氯地平片", texts(insert.getWindow().getDecorView()).get(0));
        assertTrue(shadowOf(insert.webView).getLastLoadedUrl().contains("/drug_info.do?detailId=" + result.results.get(0).detailId));
    }

    /** A radioactive drug's insert: the activity-and-time section holds its own text, not the half-life's. */
    @Test
    public void theRadioactivitySectionShowsItsOwnText() {
        DrugsDetail drug = new DrugsDetail();
        drug.radionuclideHalflife = "6.02小时";
        drug.radioactivityAndTime = "370MBq（标示时间：出厂日）";
        assertEquals("370MBq（标示时间：出厂日）", DrugJsonParser.buildDetailSections(drug).get(1).content);
    }

    @Test
    public void aKeywordWithNoDrugShowsTheEmptyView() {
        DrugsSearchResultHomeActivity result = search("没有这个药");
        waitFor(() -> result.findViewById(R.id.layout_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(result.results.isEmpty());
    }
}
