/*
 * Checks how LinkRouter.buildIntent turns an action, module, category and id into the screen it
 * starts, and how UrlIntentResolver and IntentUtil.getIntent4Url turn a URL into a native screen,
 * a web screen, a mini-program intent or nothing. The helper target reduces each intent to its
 * component's class name, or to null when no intent is built, so that each assertion can name the
 * expected activity.
 */
package cn.dorvebex.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.group.activity.ArgueDetailActivity;
import cn.dorvebex.android.group.activity.GroupHomeActivity;
import cn.dorvebex.android.group.activity.GroupTopicListActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingHomeActivity;
import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;

import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;

/** The rules deep links, pushes and web pages rest on: which page a module, id or URL opens. */
public class LinkRouterTest extends AppTestBase {

    /**
     * Passes an empty URL as the last argument, so only the action, module, category and id can
     * pick the page. A null intent becomes null, which lets assertNull check that a link opens
     * nothing.
     */
    private static String target(String action, String module, String category, String id) {
        Intent intent = LinkRouter.buildIntent(app(), action, module, category, id, "");
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachModuleOpensItsPage() {
        // With the numeric id 5 the gift opens its detail page, while the id x falls back to the
        // gift home.
        assertEquals(GiftDetailActivity.class.getName(), target("detail", "gift", null, "5"));
        assertEquals(GiftHomeActivity.class.getName(), target("detail", "gift", null, "x"));
        // For a group, the action picks between its posts (detail) and its topic list (list). With
        // an empty id, the detail action falls back to the group home.
        assertEquals(TopicPostListActivity.class.getName(), target("detail", "group", null, "9"));
        assertEquals(GroupTopicListActivity.class.getName(), target("list", "group", null, "9"));
        assertEquals(GroupHomeActivity.class.getName(), target("detail", "group", null, ""));
        // For cms, the category and action decide the page: imageology with detail opens its
        // detail, and news with list opens the main tabs.
        assertEquals(ImageologyDetailActivity.class.getName(), target("detail", "cms", "imageology", "3"));
        assertEquals(MainTabActivity.class.getName(), target("list", "cms", "news", "3"));
        assertEquals(GuidelineDetailActivity.class.getName(), target("detail", "guide", "guideline", "11"));
        // The guide category sets the sub_type extra, which is read here with 0 as its default:
        // trans gives 3 and inter gives 2 for the same id 11.
        assertEquals(3, LinkRouter.buildIntent(app(), "detail", "guide", "trans", "11", "").getIntExtra("sub_type", 0));
        assertEquals(2, LinkRouter.buildIntent(app(), "detail", "guide", "inter", "11", "").getIntExtra("sub_type", 0));
        // Id 0 with the guideline category opens the main tabs instead of a detail.
        assertEquals(MainTabActivity.class.getName(), target("detail", "guide", "guideline", "0"));
        // Unlike the gift, a drug id with letters in it, d-8, still opens the drug detail.
        assertEquals(DrugsDetailActivity.class.getName(), target("detail", "drugs", null, "d-8"));
        assertEquals(MeetingDetailActivity.class.getName(), target("detail", "meeting", null, "4"));
        assertEquals(MeetingHomeActivity.class.getName(), target("list", "meeting", null, "4"));
        assertEquals(ArgueDetailActivity.class.getName(), target("detail", "argue", null, "6"));
        // An argue link with id 0 builds no intent at all, rather than falling back to a page.
        assertNull(target("detail", "argue", null, "0"));
        assertEquals(CaseDetailActivity.class.getName(), target("detail", "bljl", null, "12"));
        assertEquals(CaseCommunicationActivity.class.getName(), target("list", "bljl", null, ""));
        // A module the router does not know yields null.
        assertNull(target("detail", "nosuch", null, "1"));
    }

    @Test
    public void aQuestionLinkOpensItsWebPage() {
        // Only here is the last argument a URL, and the ques module carries it to ViewWebActivity
        // as the url extra.
        Intent intent = LinkRouter.buildIntent(app(), "detail", "ques", null, "1", "https://answers.clinic.example/q/1");
        assertEquals(ViewWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://answers.clinic.example/q/1", intent.getStringExtra("url"));
    }

    @Test
    public void urlsResolveToNativePagesWebPagesOrNothing() {
        // The path segments cms, research and 77 become the cat extra and a long content_id.
        Intent news = UrlIntentResolver.openUrl(app(), "https://m.healthportal.example/cms/research/77", "");
        assertEquals("research", news.getStringExtra("cat"));
        assertEquals(77L, news.getLongExtra("content_id", 0));
        // With quick as the second argument, the URL opens in QuickWebLoader.
        Intent quick = UrlIntentResolver.resolveUrlIntent(app(), null, "quick", "https://m.clinic-portal.example/activity/1", "", "Push");
        assertEquals(QuickWebLoader.class.getName(), quick.getComponent().getClassName());
        // With miniprogram as the first argument, the fourth argument gh_123 travels as the
        // userName extra.
        Intent mini = UrlIntentResolver.resolveUrlIntent(app(), "miniprogram", null, "pages/index", "gh_123", "kaiping");
        assertEquals("gh_123", mini.getStringExtra("userName"));
        // Text that is not a URL resolves to null rather than to a web page.
        assertNull(UrlIntentResolver.openUrl(app(), "not a link", ""));
        // The id 12 is read from the detail page's file name, before .html, and the query is
        // ignored. An index page with no id gives 0.
        assertEquals(12L, UrlIntentResolver.parseMeetingId("https://meetings.clinic-portal.example/mobilenew/detail/12.html?token=a"));
        assertEquals(0L, UrlIntentResolver.parseMeetingId("https://meetings.clinic-portal.example/mobile/index.html"));
    }

    @Test
    public void webLinksToAGiftOrAnMrHomeOpenTheirRoutes() {
        // The giftid query parameter, 5, becomes a long extra on GiftDetailActivity.
        Intent gift = IntentUtil.getIntent4Url(app(), "https://gift.healthportal.example/m/gift_detail.do?giftid=5", "");
        assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(5L, gift.getLongExtra("giftid", 0));
        // The last path segment of a list URL, 8, becomes the mr_userid extra of
        // MrAccountHomeActivity.
        Intent mr = IntentUtil.getIntent4Url(app(), "https://mr.healthportal.example/list/8", "");
        assertEquals(MrAccountHomeActivity.class.getName(), mr.getComponent().getClassName());
        assertEquals(8L, mr.getLongExtra("mr_userid", 0));
    }
}
