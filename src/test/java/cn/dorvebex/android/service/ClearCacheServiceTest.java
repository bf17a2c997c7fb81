/*
 * Plants a file in the app's cache directory and two in the service's cache path, backdates one,
 * taps 清理缓存 in settings, runs the service that tap started, and once its toast appears checks
 * which files survive.
 */
package cn.dorvebex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.account.activity.SettingActivity;
import cn.dorvebex.android.activity.MyTab;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Clearing the cache (我的 › 设置 › 清理缓存): the app's cache goes, downloaded cache files older than 48 hours go, newer ones stay. */
public class ClearCacheServiceTest extends AppTestBase {

    @Test
    public void clearsTheCacheAndTellsTheUser() throws Exception {
        File internal = new File(app().getCacheDir(), "page.html");
        assertTrue(internal.createNewFile() || internal.exists());
        File dir = new File(ClearCacheService.cachePath);
        dir.mkdirs();
        File old = new File(dir, "old.jpg");
        File recent = new File(dir, "recent.jpg");
        old.createNewFile();
        recent.createNewFile();
        // 3L*24*3600*1000 = 259,200,000 ms, three days back and so past the 48-hour cut-off;
        // recent keeps its fresh timestamp and must stay.
        old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);

        MyTab.tap(MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class), "清理缓存");
        // Robolectric only records started services, so the intent the tap queued is taken and
        // driven through create and startCommand by hand.
        Robolectric.buildService(ClearCacheService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> "缓存清理完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(internal.exists());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
