package cn.dorvebex.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.guideline.activity.GuideLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search everything: hot words, then the news, guideline, case, post and user tabs of the results. */
public class GlobalSearchTest extends AppTestBase {

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    private static SearchResultActivity results(String keyword, String type) {
        Intent i = new Intent(app(), SearchResultActivity.class).putExtra("keyword", keyword);
        if (type != null) {
            i.putExtra("search_type", type);
        }
        return Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
    }

    @Test
    public void aHotWordOpensItsResults() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class,
                new Intent(app(), SearchHomeActivity.class)).setup().get();
        waitUntil(() -> texts(root(home)).contains("高血压"));
        assertEquals("心力衰竭", home.hotSearchWords.get(0));

        new HotTagClickListener(home).onTagClick(null, 0, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("心力衰竭", next.getStringExtra("keyword"));
    }

    @Test
    public void theNewsTabFindsArticles() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        SearchResultActivity result = results("心衰", null);
        waitUntil(() -> texts(root(result)).contains("心衰患者的血压管理新进展"));
    }

    @Test
    public void theGuidelineTabFindsGuidelines() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        SearchResultActivity result = results("肺癌", "guide");
        waitUntil(() -> texts(root(result)).contains("非小细胞肺癌免疫治疗临床实践指南"));
        assertTrue(!texts(root(result)).contains("2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void theCaseAndPostTabsFindCasesAndCircleTopics() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        SearchResultActivity cases = results("卒中", "classical");
        waitUntil(() -> texts(root(cases)).contains("急性缺血性卒中溶栓一例"));
        SearchResultActivity posts = results("双抗", "group");
        waitUntil(() -> texts(root(posts)).contains("PCI术后双抗疗程怎么定？"));
    }

    @Test
    public void theUserTabFindsDoctors() throws Exception {
        GuideLogin.as("doctor_wang", "Wang2024");
        SearchResultActivity result = results("赵", "user");
        waitUntil(() -> texts(root(result)).contains("赵医生"));
    }
}
