package com.quick.jsbridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web container: a page from the stand-in server, the JS bridge, and web links that open native pages. */
public class QuickWebLoaderTest extends AppTestBase {

    private QuickWebLoader open(String url) {
        Intent intent = new Intent(app(), QuickWebLoader.class).putExtra("bean", new QuickBean(url));
        QuickWebLoader loader = Robolectric.buildActivity(QuickWebLoader.class, intent).setup().get();
        waitUntil(() -> loader.getQuickFragment().getQuickWebView() != null);
        return loader;
    }

    @Test
    public void showsThePageFromTheServerWithTheUsersToken() {
        PrefsHolder.userPrefs.edit().putString("user_token", "tok1").apply();
        QuickWebLoader loader = open(BaseApi.casebookIndexUrl);
        String loaded = shadowOf(loader.getQuickFragment().getQuickWebView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/m.clinic-portal.example/casebook/index?token=tok1", loaded);
    }

    @Test
    public void aPageCallsANativeApiAndGetsTheAnswer() {
        PrefsHolder.userPrefs.edit().putInt("user_wiki_vip_state", 1).apply();
        QuickWebLoader loader = open(BaseApi.knowledgeUrl);
        WebView webView = loader.getQuickFragment().getQuickWebView();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "JSBridge://knowledge:7/showOrNotTips?{}", "", new JsPromptResult(result -> { }));
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"port\":\"7\"") && js.contains("\"code\":1") && js.contains("\"is_copy_pop\":1"));
        // shown once per install
        assertTrue(PrefsHolder.appPrefs.getBoolean("knowledge_is_show_copy", false));
    }

    @Test
    public void anUnknownApiIsRefused() {
        QuickWebLoader loader = open(BaseApi.knowledgeUrl);
        String answer = com.quick.jsbridge.bridge.JSBridge.callJava(loader.getQuickFragment(),
                "JSBridge://nosuch:3/run?{}", true);
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    @Test
    public void aWebLinkToANewsArticleOpensTheNativePage() {
        QuickWebLoader loader = open(BaseApi.knowledgeUrl);
        WebView webView = loader.getQuickFragment().getQuickWebView();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.healthportal.example/cms/news/42");
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, next.getLongExtra("content_id", 0));
        assertEquals("news", next.getStringExtra("cat"));
        assertTrue(loader.isFinishing());
    }
}
