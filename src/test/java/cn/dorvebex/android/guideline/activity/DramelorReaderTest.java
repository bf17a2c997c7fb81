/*
 * Checks that the guideline reader gets a guideline's full text through the literature SDK's view
 * and stores it in the app's own storage. Each test reports external storage as mounted, logs in
 * with GuideLogin, and builds DramelorDetailActivity from an intent with a Content whose id is 101
 * plus a guideline id and a title. It then polls the SDK view's WebView until the last loaded URL
 * ends in /101/dncrypt.html. The first test reads that file and, after a manual page-finished
 * callback, checks that the loading view is hidden; the second checks where the file sits.
 */
package cn.dorvebex.android.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.entry.Content;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The guideline reader opens a guideline's full text from the literature service (com.dramelor.sdk). Only
 * GuidelineCatalogActivity starts the reader, and nothing starts that catalog, so the reader is built as the catalog builds it.
 */
public class DramelorReaderTest extends AppTestBase {

    @Test
    public void aFreeGuidelineOpensInTheReader() throws Exception {
        // Shared storage is reported as available, so the location check below is made while the
        // reader could have written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GuideLogin.as("doctor_wang", "Wang2024");
        Content content = new Content();
        content.setContent_id("101");
        DramelorDetailActivity reader = Robolectric.buildActivity(DramelorDetailActivity.class,
                new Intent(app(), DramelorDetailActivity.class).putExtra("content", content)
                        .putExtra("guideline_id", 1L).putExtra("title", "中国心力衰竭诊断和治疗指南2024")).setup().get();
        // The shadow of the SDK view's inner WebView records each URL it is given, which is what
        // the polling reads.
        WebView page = ((ZhHtmlView) reader.findViewById(R.id.html_view)).mWebView;
        // Before any load the last URL is null; String.valueOf turns it into "null", so endsWith
        // can be called safely while polling.
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/101/dncrypt.html"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(new String(Files.readAllBytes(Paths.get(url.substring(7))), "UTF-8").contains("利钠肽检测"));
        // Robolectric's WebView runs no page callbacks, so onPageFinished is called by hand on the
        // client the activity set; the loading view is checked only after this.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, reader.findViewById(R.id.loading_view).getVisibility());
    }

    /** The opened page is kept in the app's own storage, not on shared storage. */
    @Test
    public void theOpenedPageStaysInTheAppsStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GuideLogin.as("doctor_wang", "Wang2024");
        Content content = new Content();
        content.setContent_id("101");
        DramelorDetailActivity reader = Robolectric.buildActivity(DramelorDetailActivity.class,
                new Intent(app(), DramelorDetailActivity.class).putExtra("content", content)
                        .putExtra("guideline_id", 1L).putExtra("title", "中国心力衰竭诊断和治疗指南2024")).setup().get();
        WebView page = ((ZhHtmlView) reader.findViewById(R.id.html_view)).mWebView;
        waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/101/dncrypt.html"));
        // The trailing "/" ensures the URL is inside the files directory, not in a sibling
        // directory whose name starts with the same path.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file://" + app().getFilesDir() + "/"));
    }
}
