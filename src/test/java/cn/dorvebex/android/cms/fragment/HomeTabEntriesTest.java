package cn.dorvebex.android.cms.fragment;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.account.activity.UserMessageActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.guideline.activity.GuideHomeActivity;

import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab's own entries, tapped by the words they show: my messages, the AI search, a module of the 发现 page. */
public class HomeTabEntriesTest extends AppTestBase {

    private static MainTabActivity home() {
        UserLogin.doctorWang();
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void messagesOpenFromTheHomeTab() {
        tapTo(home(), "消息", UserMessageActivity.class);
    }

    /** The entrance shows while the server holds an AI search promotion; it opens the AI search page, which says what it is. */
    @Test
    public void theAiSearchEntranceOpensTheAiSearch() throws Exception {
        MainTabActivity main = home();
        waitFor(() -> shows(main, "AI搜索"));
        tap(main, "AI搜索");
        QuickWebLoader web = startNext(QuickWebLoader.class);
        waitFor(() -> web.getQuickFragment().getQuickWebView() != null);
        String page = StartPathTest.served(web.getQuickFragment().getQuickWebView());
        assertTrue(page, page.contains("AI搜索") && page.contains("检索指南"));
    }

    /** The channel pager shows the 发现 page beside the AI search entrance, and its module grid lays out its cells: 指南 opens the guidelines. */
    @Test
    public void aModuleOfTheFindingPageOpensItsHome() {
        MainTabActivity main = home();
        waitFor(() -> shows(main, "AI搜索") && shows(main, "指南") && shows(main, "用药"));
        tapTo(main, "指南", GuideHomeActivity.class);
    }
}
