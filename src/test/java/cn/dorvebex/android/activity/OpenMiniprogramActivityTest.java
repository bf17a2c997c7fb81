package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A cover ad that names a WeChat mini program: the app hands the request to WeChat and closes the bridge screen. */
public class OpenMiniprogramActivityTest extends AppTestBase {

    @Test
    public void theMiniProgramRequestGoesToWeChat() {
        Intent intent = UrlIntentResolver.resolveUrlIntent(app(), "miniprogram", "quick", "pages%2Findex%3Fid%3D1", "gh_4f1a2b", "kaiping");
        assertEquals(OpenMiniprogramActivity.class.getName(), intent.getComponent().getClassName());
        OpenMiniprogramActivity bridge = Robolectric.buildActivity(OpenMiniprogramActivity.class, intent).setup().get();
        assertTrue(bridge.isFinishing());
    }
}
