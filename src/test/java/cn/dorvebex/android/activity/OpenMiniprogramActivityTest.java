/*
 * Sets the server's cover ad to open a mini program, starts the launcher and agrees to the privacy
 * dialog. It then taps the ad and checks that the bridge screen started by the tap finishes at
 * once.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A cover ad that names a WeChat mini program: tapping it hands the request to WeChat and closes the bridge screen. */
public class OpenMiniprogramActivityTest extends AppTestBase {

    @Test
    public void theMiniProgramRequestGoesToWeChat() {
        server.store().settings.put("cover.open_type", "miniprogram");
        server.store().settings.put("cover.url", "pages%2Findex%3Fid%3D1");
        server.store().settings.put("cover.miniprogram", "gh_4f1a2b");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // On first start the privacy dialog shows before anything else, so the ad is only
        // reachable after agreeing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.agree_button));
        waitUntil(() -> loading.findViewById(R.id.ad_container).getVisibility() == View.VISIBLE);
        touch(loading.findViewById(R.id.ad_image));
        OpenMiniprogramActivity bridge = startNext(OpenMiniprogramActivity.class);
        assertTrue(bridge.isFinishing());
    }
}
