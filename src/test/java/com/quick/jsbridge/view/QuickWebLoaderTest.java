/*
 * Drives the web container reached from 我的 › 设置 › 帮助中心. Most tests go through open(), which logs
 * in, keeps the token and waits for the web view. They then call the view's chrome or page client
 * by hand, as a page would. They check the loaded URL and page text, the bridge answer written
 * back as a javascript: URL, the refused geolocation and unknown API, and a news link that becomes
 * a native page.
 */
package com.quick.jsbridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.junit.Test;

/** The web container (我的 › 设置 › 帮助中心): a page from the stand-in server, the JS bridge, and web links that open native pages. */
public class QuickWebLoaderTest extends AppTestBase {

    /**
     * Set from the login so the URL test can expect it as the token query parameter.
     */
    private String token;

    /** Logs in and opens 我的 › 设置 › 帮助中心, a page of the web container. */
    private QuickWebLoader open() {
        token = UserLogin.doctorWang();
        QuickWebLoader loader = MyTab.tapTo(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "帮助中心", QuickWebLoader.class);
        // The web view may not exist yet when the activity is returned, so reading it before this
        // wait could give null.
        waitUntil(() -> loader.getQuickFragment().getQuickWebView() != null);
        return loader;
    }

    @Test
    public void showsThePageFromTheServerWithTheUsersToken() throws Exception {
        QuickWebLoader loader = open();
        String loaded = shadowOf(loader.getQuickFragment().getQuickWebView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/m.clinic-portal.example/help/app?token=" + token, loaded);
        // Fetches the same URL over HTTP from the test server, so the check is on the body the
        // server serves, not on what the view rendered.
        try (java.io.InputStream in = new java.net.URL(loaded).openStream()) {
            String text = new String(in.readAllBytes(), "UTF-8");
            assertTrue(text, text.contains("忘记密码怎么办？") && text.contains("在“我的”页点“意见反馈”，写下问题并提交。"));
        }
    }

    /** The page's header: its 返回 closes the page and 设置 shows again. */
    @Test
    public void theHeadersBackClosesThePage() {
        token = UserLogin.doctorWang();
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        QuickWebLoader loader = MyTab.tapTo(settings, "帮助中心", QuickWebLoader.class);
        MyTab.tap(loader, "返回");
        assertTrue(loader.isFinishing());
        assertTrue(!settings.isFinishing() && MyTab.find(settings.getWindow().getDecorView(), "帮助中心") != null);
    }

    @Test
    public void aPageCallsANativeApiAndGetsTheAnswer() {
        QuickWebLoader loader = open();
        PrefsHolder.userPrefs.edit().putInt("user_wiki_vip_state", 1).apply();
        WebView webView = loader.getQuickFragment().getQuickWebView();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://knowledge:7/showOrNotTips?{}", "", new JsPromptResult(result -> { }));
        // The bridge answers by loading a javascript: URL carrying the port from the prompt, here
        // 7, so the test waits for that load.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"port\":\"7\"") && js.contains("\"code\":1") && js.contains("\"is_copy_pop\":1"));
        // shown once per install
        assertTrue(PrefsHolder.appPrefs.getBoolean("knowledge_is_show_copy", false));
    }

    @Test
    public void anotherSiteIsNotGivenTheLocation() {
        WebView webView = open().getQuickFragment().getQuickWebView();
        // Starts true so the test passes only if the callback is invoked with allow false.
        boolean[] allowed = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://ads.example/",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(!allowed[0]);
    }

    @Test
    public void anUnknownApiIsRefused() {
        QuickWebLoader loader = open();
        // Calls the bridge entry directly rather than through a prompt; its answer comes back as
        // the return value.
        String answer = com.quick.jsbridge.bridge.JSBridge.callJava(loader.getQuickFragment(),
                "JSBridge://nosuch:3/run?{}", true);
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    @Test
    public void aWebLinkToANewsArticleOpensTheNativePage() {
        QuickWebLoader loader = open();
        WebView webView = loader.getQuickFragment().getQuickWebView();
        // The return value is not checked; only the activity this URL starts and whether the
        // loader finishes are.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.healthportal.example/cms/news/42");
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, next.getLongExtra("content_id", 0));
        assertEquals("news", next.getStringExtra("cat"));
        assertTrue(loader.isFinishing());
    }
}
