/*
 * Starts the launch screen fresh, accepts its first dialog with the agree button, waits for the
 * cover picture, then taps it. The started intent must target the web container, carrying the
 * server's cover URL in a QuickBean and ad_loading as its source. The server must also record a
 * click counter for the cover.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start cover ad: a tap opens the page it names in the app's web container and is counted. */
public class CoverAdTest extends AppTestBase {

    @Test
    public void tappingTheCoverAdOpensItsPage() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The dialog must exist and be showing before its agree button can be touched; the cover
        // picture is waited for only after agreeing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.agree_button));
        waitUntil(() -> ((ImageView) loading.findViewById(R.id.ad_image)).getDrawable() != null); // the picture shows
        touch(loading.findViewById(R.id.ad_image));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(QuickWebLoader.class.getName(), next.getComponent().getClassName());
        assertEquals(server.store().setting("cover.url"), ((QuickBean) next.getSerializableExtra("bean")).pageUrl);
        assertEquals("ad_loading", next.getStringExtra("from"));
        // The click counter is waited for rather than asserted at once, so it may arrive after the
        // page has been started.
        waitUntil(() -> server.store().counters.containsKey("cover.1.click"));
    }
}
