package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plain web page screen (agreements, ad pages): the page from the server, its title, and article links. */
public class ViewWebActivityTest extends AppTestBase {

    @Test
    public void showsThePageAndOpensArticleLinksNatively() {
        Intent intent = new Intent(app(), ViewWebActivity.class)
                .putExtra("url", "https://m.clinic-portal.example/privacy/index.html").putExtra("title", "隐私政策");
        ViewWebActivity page = Robolectric.buildActivity(ViewWebActivity.class, intent).setup().get();
        assertEquals(server.baseUrl() + "/m.clinic-portal.example/privacy/index.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("隐私政策", page.titleView.getText().toString());

        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://m.clinic-portal.example/cms/news/5");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("content_id", 0));
        assertTrue(page.isFinishing());
    }
}
