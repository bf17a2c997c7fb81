package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A shared link opens the app on the page it names (LinkedME links and the app scheme). */
public class DeepLinkTest extends AppTestBase {

    private static Intent linkedMe(String... keyValues) {
        LinkProperties properties = new LinkProperties();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.getControlParams().put(keyValues[i], keyValues[i + 1]);
        }
        return new Intent(app(), DeepLinkMiddleActivity.class).putExtra("lmLinkProperties", properties);
    }

    @Test
    public void aSharedNewsLinkOpensTheArticle() {
        DeepLinkMiddleActivity middle = Robolectric.buildActivity(DeepLinkMiddleActivity.class,
                linkedMe("main_type", "cms", "sub_type", "news", "id", "42")).setup().get();
        Intent next = shadowOf(middle).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, next.getLongExtra("content_id", 0));
        assertEquals("news", next.getStringExtra("cat"));
        assertEquals("link", next.getStringExtra("from"));
        assertTrue(middle.isFinishing());
    }

    @Test
    public void aLinkOfAnUnknownModuleOpensTheMainTabs() {
        DeepLinkMiddleActivity middle = Robolectric.buildActivity(DeepLinkMiddleActivity.class,
                linkedMe("main_type", "nosuch", "id", "1")).setup().get();
        assertEquals(MainTabActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppSchemeOpensAGift() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorvebex://app/gift/7?coupon=C1"));
        link.setClass(app(), ParseDeepLinkActivity.class);
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("C1", next.getStringExtra("coupon"));
    }

    @Test
    public void anotherSchemePathStartsTheAppNormally() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorvebex://app/home"));
        link.setClass(app(), ParseDeepLinkActivity.class);
        ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
        assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
