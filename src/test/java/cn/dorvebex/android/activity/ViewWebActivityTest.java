package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.junit.Test;

/** The plain web page screen (我的 › 关于软件, 帮助中心): the page from the server, and article links that open natively. */
public class ViewWebActivityTest extends AppTestBase {

    @Test
    public void showsThePageAndOpensArticleLinksNatively() throws Exception {
        ViewWebActivity page = MyTab.tapTo(MyTab.open(), "关于软件", ViewWebActivity.class);
        assertEquals(server.baseUrl() + "/app.healthapp.example/", shadowOf(page.webView).getLastLoadedUrl());
        String about = StartPathTest.served(page);
        assertTrue(about, about.contains("关于软件") && about.contains("示例应用"));

        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://m.clinic-portal.example/cms/news/5");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("content_id", 0));
        assertTrue(page.isFinishing());
    }

    /** 关于软件's 分享 lists the channels and 取消, which closes the list. */
    @Test
    public void theShareListClosesOnCancel() {
        ViewWebActivity page = MyTab.tapTo(MyTab.open(), "关于软件", ViewWebActivity.class);
        MyTab.tap(page, "分享");
        GiftSteps.tapInDialog("取消");
        assertFalse(page.shareDialog.isShowing());
    }

    /** 我的 › 帮助中心: the help centre's page from the server, with its entries; its header's 返回 leads back to 我的. */
    @Test
    public void theHelpCentreShowsItsEntries() throws Exception {
        MainTabActivity main = MyTab.open();
        ViewWebActivity page = MyTab.tapTo(main, "帮助中心", ViewWebActivity.class);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/m.clinic-portal.example/help/index?"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String text = new String(in.readAllBytes(), "UTF-8");
            assertTrue(text, text.contains("如何下载指南？") && text.contains("麦粒可在麦粒商城兑换礼品，完成任务可获得麦粒。"));
        }
        MyTab.tap(page, "返回");
        assertTrue(page.isFinishing());
        assertTrue(!main.isFinishing() && MyTab.find(main.getWindow().getDecorView(), "帮助中心") != null);
    }
}
