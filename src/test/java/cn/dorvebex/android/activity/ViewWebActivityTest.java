package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.junit.Test;

/** The plain web page screen (我的 › 关于软件): the page from the server, and article links that open natively. */
public class ViewWebActivityTest extends AppTestBase {

    @Test
    public void showsThePageAndOpensArticleLinksNatively() {
        ViewWebActivity page = MyTab.tapTo(MyTab.open(), "关于软件", ViewWebActivity.class);
        assertEquals(server.baseUrl() + "/app.healthapp.example/", shadowOf(page.webView).getLastLoadedUrl());

        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://m.clinic-portal.example/cms/news/5");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("content_id", 0));
        assertTrue(page.isFinishing());
    }
}
