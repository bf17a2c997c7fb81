/*
 * Runs the global search from the home tab's search box, through SearchHomeActivity, to
 * SearchResultActivity, and checks what each results tab lists. The results helper types a
 * keyword, taps 搜索, takes the started result screen and switches to one tab. Tests then wait on
 * the texts under the window's decor view, because tab pages fill in only after loading. A tab's
 * page is looked up by its pager fragment tag, android:switcher: followed by the pager id and the
 * tab index.
 */
package cn.dorvebex.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationTest;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.GiftSteps;

import org.junit.Test;

/** Search everything from the home tab's search box: hot words, then the 热点, 指南, 病例, 帖子 and 用户 tabs of the results. */
public class GlobalSearchTest extends AppTestBase {

    /**
     * The decor view is used so that texts sees every view on the screen, including the pager's
     * tab pages.
     */
    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Types the keyword on the search page that the home tab's search box opens, taps 搜索, then the results' tab. */
    public static SearchResultActivity results(String keyword, String tab) {
        // Each call goes through the home tab again, so one test can run two searches in a row, as
        // the case and post test does.
        SearchHomeActivity home = HomeTab.search(HomeTab.open(), SearchHomeActivity.class);
        ((EditText) home.findViewById(R.id.edittext_search)).setText(keyword);
        GiftSteps.tap(home, "搜索");
        SearchResultActivity result = startNext(SearchResultActivity.class);
        GiftSteps.tap(result, tab);
        return result;
    }

    @Test
    public void aHotWordOpensItsResults() {
        SearchHomeActivity home = HomeTab.search(HomeTab.open(), SearchHomeActivity.class);
        waitUntil(() -> texts(root(home)).contains("高血压"));
        // The wait above only needs 高血压 somewhere on screen to know the hot words have loaded. The
        // first word is then checked by its position in hotSearchWords.
        assertEquals("心力衰竭", home.hotSearchWords.get(0));
        GiftSteps.tap(home, "心力衰竭");
        SearchResultActivity result = startNext(SearchResultActivity.class);
        // The tapped hot word must reach the result screen as its keyword extra.
        assertEquals("心力衰竭", result.getIntent().getStringExtra("keyword"));
        GiftSteps.tap(result, "指南");
        waitUntil(() -> texts(root(result)).contains("2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void theNewsTabFindsArticles() {
        SearchResultActivity result = results("心衰", "热点");
        waitUntil(() -> texts(root(result)).contains("心衰患者的血压管理新进展"));
        assertTrue(texts(root(result)).contains("[心血管内科]")); // the row's branch
    }

    @Test
    public void theGuidelineTabFindsGuidelines() {
        SearchResultActivity result = results("肺癌", "指南");
        waitUntil(() -> texts(root(result)).contains("非小细胞肺癌免疫治疗临床实践指南"));
        // The guideline tab must hold only matches for 肺癌, so the heart-failure guideline that the
        // hot-word test finds must be absent here.
        assertTrue(!texts(root(result)).contains("2024中国心力衰竭诊断和治疗指南"));
    }

    @Test
    public void theCaseAndPostTabsFindCasesAndCircleTopics() {
        SearchResultActivity cases = results("卒中", "病例");
        waitUntil(() -> texts(root(cases)).contains("急性缺血性卒中溶栓一例"));
        SearchResultActivity posts = results("双抗", "帖子");
        waitUntil(() -> texts(root(posts)).contains("PCI术后双抗疗程怎么定？"));
    }

    /** A keyword that nothing holds: each tab of articles, guidelines, cases, videos and posts says 暂无相关内容, and offers no 重新加载. */
    @Test
    public void aKeywordThatNothingHoldsSaysSoOnEachTab() {
        SearchResultActivity result = results("显微镜", "热点");
        // Index i in this array is also the page index used in the fragment tag below, so the
        // array must keep the pager's tab order.
        String[] tabs = {"热点", "进展", "指南", "课程", "视频", "病例", "帖子"};
        java.util.List<String> reloading = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            GiftSteps.tap(result, tabs[i]);
            // For example, 指南 has i = 2, so its page is tagged with the viewpager id and 2. The
            // page exists only after its tab is shown, which is why the wait checks for null
            // first.
            String tag = "android:switcher:" + R.id.viewpager + ":" + i;
            waitUntil(() -> result.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && GiftSteps.shows(result.getSupportFragmentManager().findFragmentByTag(tag).getView(), "暂无相关内容"));
            // Tabs that show 重新加载 are collected instead of failing at once, so one run reports
            // every such tab in the final assertion.
            if (GiftSteps.shows(result.getSupportFragmentManager().findFragmentByTag(tag).getView(), "重新加载")) {
                reloading.add(tabs[i]);
            }
        }
        assertEquals("tabs that offer 重新加载", java.util.List.of(), reloading);
    }

    @Test
    public void theUserTabFindsDoctors() {
        SearchResultActivity result = results("赵", "用户");
        waitUntil(() -> texts(root(result)).contains("赵医生"));
    }

    /** A second keyword on the user tab finds 李医生: followed on her case, she shows 已关注 and her one fan. */
    @Test
    public void aSecondKeywordIsSearchedOnTheUserTab() {
        // Following 李医生 from her case first is what later makes the user tab show 已关注 and 1粉丝 for
        // her.
        CaseDetailActivity detail = CaseCommunicationTest.detail("急性前壁心肌梗死合并心源性休克一例");
        GiftSteps.tap(detail, "关注");
        waitUntil(() -> GiftSteps.shows(detail, "已关注"));
        SearchResultActivity result = results("房颤", "用户");
        // Index 7 is the user tab, the page after the seven tabs listed in the empty-keyword test.
        // The view is fetched once and kept, so the same page is checked after the second search.
        View users = result.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":7").getView();
        waitUntil(() -> GiftSteps.shows(users, "暂无相关用户"));
        ((EditText) result.findViewById(R.id.edittext_search_result)).setText("李医生");
        GiftSteps.tap(result, "搜索");
        waitUntil(() -> texts(users).contains("李医生"));
        assertTrue(texts(users).toString(), texts(users).containsAll(java.util.List.of("已关注", "1粉丝")));
    }
}
