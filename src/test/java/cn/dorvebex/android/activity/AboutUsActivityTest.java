/*
 * Goes from 我的 through 设置 into two screens. The about page's right-hand text must hold a non-empty
 * version. The recommended apps list must hold five rows including 临床指南, and tapping that row must
 * start an intent whose data is the market link for it.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.SettingActivity;

import org.junit.Test;

/** About us (version) and the list of sister apps, which open in the app market; both from 我的 › 设置. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void aboutUsShowsTheVersion() {
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        AboutUsActivity about = MyTab.tapTo(settings, "关于我们", AboutUsActivity.class);
        String version = ((TextView) about.findViewById(R.id.tv_text_right)).getText().toString();
        assertTrue(version, !version.isEmpty());
    }

    @Test
    public void theSisterAppsAreListedAndOpenInTheMarket() {
        SettingActivity settings = MyTab.tapTo(MyTab.open(), "设置", SettingActivity.class);
        KingyeeProductActivity apps = MyTab.tapTo(settings, "应用推荐", KingyeeProductActivity.class);
        ListView list = apps.findViewById(R.id.kyproductList);
        // Robolectric creates a ListView's rows only on layout; populateItems builds them here, so
        // the count, texts and tap below can see them.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(texts(list).contains("临床指南"));
        MyTab.tap(apps, "临床指南");
        Intent market = shadowOf(apps).getNextStartedActivity();
        // The row's tap is expected to start the market intent directly, so it is read from the
        // activity without waiting.
        assertEquals("market://details?id=cn.dorvebex.guideline.android", market.getDataString());
    }
}
