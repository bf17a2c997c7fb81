package cn.dorvebex.android.drugs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug reference: browse the chemical / herbal categories, search a drug, read its insert. */
public class DrugReferenceTest extends AppTestBase {

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void categoriesOpenTheirSubCategories() {
        DrugsCatHomeActivity home = Robolectric.buildActivity(DrugsCatHomeActivity.class,
                new Intent(app(), DrugsCatHomeActivity.class)).setup().get();
        waitUntil(() -> texts(root(home)).contains("心血管系统用药"));
        assertTrue(texts(root(home)).contains("抗感染药"));

        ListView list = (ListView) home.findViewById(R.id.home_tab_list_view);
        list.performItemClick(list, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DrugsCatLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chem", next.getStringExtra("cat"));

        DrugsCatLevelActivity level = Robolectric.buildActivity(DrugsCatLevelActivity.class, next).setup().get();
        waitUntil(() -> texts(root(level)).contains("抗高血压药"));
    }

    @Test
    public void theHerbalTabListsHerbalCategories() {
        DrugsCatHomeActivity home = Robolectric.buildActivity(DrugsCatHomeActivity.class,
                new Intent(app(), DrugsCatHomeActivity.class)).setup().get();
        home.findViewById(R.id.tv_subtitle).performClick();
        waitUntil(() -> texts(root(home)).contains("解表剂"));
    }

    @Test
    public void aSearchedDrugOpensItsDetail() {
        DrugsSearchResultHomeActivity result = Robolectric.buildActivity(DrugsSearchResultHomeActivity.class,
                new Intent(app(), DrugsSearchResultHomeActivity.class).putExtra("keyword", "氨氯")).setup().get();
        waitUntil(() -> result.results.size() == 1);
        assertEquals("1001", result.results.get(0).detailId);

        result.listView.performItemClick(result.listView, 1, 1);
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(DrugsDetailActivity.class.getName(), next.getComponent().getClassName());
        DrugsDetailActivity detail = Robolectric.buildActivity(DrugsDetailActivity.class, next).setup().get();
        waitUntil(() -> texts(root(detail)).contains("络活喜"));
        assertTrue(texts(root(detail)).contains("通用名：苯磺酸氨氯地平片"));
    }

    @Test
    public void aKeywordWithNoDrugShowsTheEmptyView() {
        DrugsSearchResultHomeActivity result = Robolectric.buildActivity(DrugsSearchResultHomeActivity.class,
                new Intent(app(), DrugsSearchResultHomeActivity.class).putExtra("keyword", "没有这个药")).setup().get();
        waitUntil(() -> result.findViewById(R.id.layout_empty_view).getVisibility() == View.VISIBLE);
        assertTrue(result.results.isEmpty());
    }
}
