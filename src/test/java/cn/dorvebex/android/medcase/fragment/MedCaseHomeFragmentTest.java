/*
 * Checks the 病例库 tab's web page and one bridge call it makes. The first test logs in, taps the
 * tab, waits for the fragment's web view, and compares the loaded URL with the server address
 * carrying the login token. It then fetches that URL directly to check the served case list, and
 * sends a getMedCasePushStatus prompt on port 21, reading the javascript: reply. The second test
 * switches tabs back and forth and counts the pages in the tab's container.
 */
package cn.dorvebex.android.medcase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 病例库 tab: the case library page of the server, listing the cases, with the case-push status the page asks for. */
public class MedCaseHomeFragmentTest extends AppTestBase {

    @Test
    public void theCaseLibraryTabShowsTheServersPageAndAnswersThePushStatus() throws Exception {
        // The token that the login returns must appear in the page URL below.
        String token = UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        touch(main.findViewById(R.id.main_tab_casebook));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_casebook") != null
                && ((MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook")).quickFragment != null
                && ((MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook")).quickFragment.getQuickWebView() != null);
        MedCaseHomeFragment tab = (MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook");
        WebView webView = tab.quickFragment.getQuickWebView();
        // MyTab.find gives null when no view shows 返回.
        assertNull(MyTab.find(main.getWindow().getDecorView(), "返回")); // a tab: its header has no 返回
        assertEquals(server.baseUrl() + "/m.clinic-portal.example/casebook/index?token=" + token,
                shadowOf(webView).getLastLoadedUrl());
        // The page URL is fetched outside the web view, so the HTML the server serves can be
        // checked; try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            // The second title is checked together with the end of its link, so it must belong to
            // case 2.
            assertTrue(page, page.contains("扩张型心肌病合并室性心动过速一例") && page.contains("/m/case/video/2\">心房颤动射频消融术后复发一例"));
        }

        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://knowledge:21/getMedCasePushStatus?{}", "", new JsPromptResult(result -> { }));
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The reply echoes the call's port as the string "21", next to the status value.
        assertTrue(js, js.contains("\"port\":\"21\"") && js.contains("\"medcase_notes_status\":2"));
    }

    @Test
    public void backOnTheCaseLibraryTabItShowsOnePage() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The tab is opened, left for the home tab, and opened again; loadsDone after each touch
        // lets loading settle before the next switch.
        for (int tab : new int[] {R.id.main_tab_casebook, R.id.main_tab_home, R.id.main_tab_casebook}) {
            touch(main.findViewById(tab));
            loadsDone(main.getWindow().getDecorView());
        }
        MedCaseHomeFragment tab = (MedCaseHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_casebook");
        // A single child shows that returning to the tab did not add a second page to the
        // container.
        assertEquals(1, ((android.view.ViewGroup) tab.getView().findViewById(R.id.fragment_container)).getChildCount());
    }
}
