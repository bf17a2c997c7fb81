/*
 * Feeds browsable VIEW intents to the package manager as a tapped link would arrive and asserts
 * which activity the manifest resolves them to. It then starts that activity with the link and
 * follows the activity it starts next to the page showing the expected item. Web links go through
 * LoadingActivity, the app scheme through ParseDeepLinkActivity, and LinkedME links, carried as a
 * LinkProperties extra on an intent with no data, through DeepLinkMiddleActivity. Links that no
 * filter matches resolve to nothing.
 */
package cn.dorvebex.android.activity;

import static android.content.pm.PackageManager.MATCH_DEFAULT_ONLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.group.activity.ArgueDetailActivity;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;

import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A link tapped outside the app: the system finds the activity that the manifest declares for it, which opens the
 * page the link names with its item from the server (web links, the app's own scheme, LinkedME).
 */
public class DeepLinkTest extends AppTestBase {

    private static Intent view(String uri) {
        // A null uri yields an intent with no data, which is how the LinkedME cases arrive. The
        // BROWSABLE category is added because links from a browser carry it, so only filters that
        // declare it match.
        return new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Resolves the link as the system does, checks the handler, and starts it with the link. */
    private static Activity tap(Intent link, Class<? extends Activity> handler) {
        // MATCH_DEFAULT_ONLY keeps only filters with the default category, as startActivity does.
        // A null result is compared as a null name, so the assert reports the link instead of
        // throwing.
        ResolveInfo found = app().getPackageManager().resolveActivity(link, MATCH_DEFAULT_ONLY);
        assertEquals(link.toString(), handler.getName(), found == null ? null : found.activityInfo.name);
        // Cleared before the handler runs, so the next started activity seen afterwards is the one
        // the handler forwards to.
        shadowOf(app()).clearNextStartedActivities();
        // The link is copied with an explicit class, so the handler gets the link's data and
        // extras while Robolectric builds exactly that activity.
        return Robolectric.buildActivity(handler, new Intent(link).setClassName(app(), handler.getName())).setup().get();
    }

    private static void landsOn(Class<? extends Activity> page, String item) {
        // The forward can come after the handler has loaded, so it is waited for before startNext
        // takes it.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity shown = startNext(page);
        waitUntil(() -> texts(shown.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(item)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void webLinksOpenTheirItemThroughTheLauncher() {
        StartPathTest.startAndAgree();
        UserLogin.doctorWang();
        Object[][] links = {
                {"https://gift.clinic-portal.example/gift/detail.do?giftid=1", GiftDetailActivity.class, "无线蓝牙耳机"},
                {"https://m.clinic-portal.example/group/topic/1", TopicPostListActivity.class, "PCI术后双抗疗程怎么定？"},
                {"https://m.clinic-portal.example/group/2", GroupTopicListActivity.class, "老年高血压降压目标"},
                {"https://m.clinic-portal.example/cms/research/103", NewsDetailActivity.class, "房颤导管消融术后复发的危险因素"},
                {"https://m.clinic-portal.example/all/case-imageology/show-105.html", ImageologyDetailActivity.class, "肺腺癌"},
                {"https://m.clinic-portal.example/guide/1/1", GuidelineDetailActivity.class, "2024中国心力衰竭诊断和治疗指南"},
                {"https://drugs.clinic-portal.example/drug_info.do?detailId=1001", DrugsDetailActivity.class, "络活喜"},
                {"https://meetings.clinic-portal.example/mobilenew/detail/1.html", MeetingDetailActivity.class, "2024中国心血管病大会"},
                {"https://i.clinic-portal.example/argue/1", ArgueDetailActivity.class, "急性心梗溶栓还是转运PCI？"},
        };
        // Every web link takes the same path: resolution to LoadingActivity, then the item's page,
        // whose texts must contain the expected title.
        for (Object[] link : links) {
            tap(view((String) link[0]), LoadingActivity.class);
            landsOn((Class<? extends Activity>) link[1], (String) link[2]);
        }
        // These links are only checked to resolve to the launcher; the page they lead to is not
        // followed.
        for (String other : new String[] {"https://m.clinic-portal.example/guide/2/3", "https://m.clinic-portal.example/guide/3/3",
                "https://gift.clinic-portal.example/m/gift_detail.do?giftid=2", "https://m.clinic-portal.example/cms/newslist"}) {
            assertEquals(other, LoadingActivity.class.getName(), app().getPackageManager().resolveActivity(view(other), MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        // pages the code doesn't route stay in the browser
        assertNull(app().getPackageManager().resolveActivity(view("https://m.clinic-portal.example/register"), MATCH_DEFAULT_ONLY));
        assertNull(app().getPackageManager().resolveActivity(view("https://drugs.clinic-portal.example/api/drug/1"), MATCH_DEFAULT_ONLY));
    }

    /** A meetings link that names no meeting (the site's home page) starts the app: the main tabs, not the start screen for good. */
    @Test
    public void aMeetingsLinkWithoutAMeetingOpensTheMainTabs() {
        StartPathTest.startAndAgree();
        UserLogin.doctorWang();
        tap(view("https://meetings.clinic-portal.example/"), LoadingActivity.class);
        startNext(MainTabActivity.class);
    }

    @Test
    public void theAppSchemeOpensTheGiftAndClosesBehindIt() {
        Activity parse = tap(view("dorvebex://app/gift/2?coupon=C1"), ParseDeepLinkActivity.class);
        // isFinishing is checked right after setup, so the router must finish during its own
        // creation once it has handed the link on.
        assertTrue(parse.isFinishing());
        landsOn(GiftDetailActivity.class, "便携充电宝");

        // a link it can't route, and a gift link whose id is no number, start the app
        for (String other : new String[] {"dorvebex://app/home", "dorvebex://app/gift/abc"}) {
            parse = tap(view(other), ParseDeepLinkActivity.class);
            assertTrue(parse.isFinishing());
            // For a fallback only the class of the next started intent is checked; that activity
            // is not built.
            assertEquals(LoadingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aLinkedMeLinkOpensTheArticleOrElseTheMainTabs() {
        LinkProperties news = new LinkProperties();
        news.getControlParams().put("main_type", "cms");
        news.getControlParams().put("sub_type", "news");
        news.getControlParams().put("id", "101");
        // main_type cms with sub_type news and id 101 selects news article 101, whose title the
        // page must then show.
        Activity middle = tap(view(null).putExtra("lmLinkProperties", news), DeepLinkMiddleActivity.class);
        assertTrue(middle.isFinishing());
        landsOn(NewsDetailActivity.class, "心衰患者的血压管理新进展");

        LinkProperties unknown = new LinkProperties();
        unknown.getControlParams().put("main_type", "nosuch");
        tap(view(null).putExtra("lmLinkProperties", unknown), DeepLinkMiddleActivity.class);
        // An unknown main_type falls back to the main tabs; only the class of the started intent
        // is compared.
        assertEquals(MainTabActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A case-exchange link whose id is no number opens the case list, as the other modules fall back to theirs. */
    @Test
    public void aCaseLinkWhoseIdIsNoNumberOpensTheCaseList() {
        LinkProperties caseLink = new LinkProperties();
        caseLink.getControlParams().put("main_type", "bljl");
        // The id abc cannot be parsed as a number, so the case module's list is expected instead
        // of a detail page.
        caseLink.getControlParams().put("id", "abc");
        Activity middle = tap(view(null).putExtra("lmLinkProperties", caseLink), DeepLinkMiddleActivity.class);
        assertTrue(middle.isFinishing());
        assertEquals(CaseCommunicationActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
