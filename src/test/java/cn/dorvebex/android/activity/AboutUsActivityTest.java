package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About us (version) and the list of sister apps, which open in the app market. */
public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_text_right)).getText().toString();
        assertTrue(version, !version.isEmpty());
    }

    @Test
    public void theSisterAppsAreListedAndOpenInTheMarket() {
        KingyeeProductActivity apps = Robolectric.buildActivity(KingyeeProductActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.kyproductList);
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(texts(list).contains("临床指南"));
        shadowOf(list).performItemClick(2);
        Intent market = shadowOf(apps).getNextStartedActivity();
        assertEquals("market://details?id=cn.dorvebex.guideline.android", market.getDataString());
    }
}
