/*
 * Drives the keyword search screen the way a user reaches it. opened() builds the main tab
 * activity, taps the specialty and then the disease row, and checks that the next started intent
 * targets BranchEntrySearchActivity. It then builds that activity from the same intent and waits
 * for a seeded case title to show. Each test logs in first and starts through open() or opened(),
 * except the last, which repeats the taps itself so it can change the server seed between them.
 * The tests then tap keywords or 分享 and check the lists, the next intent or the server's counters.
 */
package cn.dorvebex.android.guideline.activity;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static cn.dorvebex.android.activity.MyTab.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Look up a disease keyword from a specialty tab: its guidelines, indicated drugs and cases, and open one. */
public class BranchEntrySearchTest extends AppTestBase {

    /** 心血管内科's 心房颤动, from the home tab. */
    static BranchEntrySearchActivity open() {
        // Callers that need only the activity use this; a test that must recreate the screen uses
        // opened() for the controller.
        return opened().get();
    }

    private static ActivityController<BranchEntrySearchActivity> opened() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        tap(main, "心血管内科");
        waitFor(() -> shows(main, "心房颤动"));
        tap(main, "心房颤动");
        // Robolectric does not start the activity itself, so the intent is read from the
        // application's shadow and passed to buildActivity, keeping its extras.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(BranchEntrySearchActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BranchEntrySearchActivity> search = Robolectric.buildActivity(BranchEntrySearchActivity.class, next).setup();
        // The default keyword's case title marks the first load as done; later waits check that it
        // is gone to show the list was replaced.
        waitFor(() -> shows(search.get(), "心房颤动射频消融术后复发一例"));
        return search;
    }

    @Test
    public void aKeywordListsItsGuidelinesAndDrugs() {
        UserLogin.doctorWang();
        BranchEntrySearchActivity search = open();

        tap(search, "高血压");
        // The absent case title shows the results were swapped for the new keyword and not added
        // to the old ones.
        waitFor(() -> shows(search, "高血压患者血压管理专家共识") && shows(search, "硝苯地平控释片")
                && shows(search, "老年高血压合并慢性肾病的降压方案") && !shows(search, "心房颤动射频消融术后复发一例"));
        tap(search, "高血压患者血压管理专家共识");
        // Intents are read from this activity's shadow. A missing extra would read as the default
        // 0, so the check for 2L also proves the id was passed.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("guideline_id", 0));
    }

    /** Turned (the screen is made again): a keyword picked then still lists on the pages shown. */
    @Test
    public void aKeywordPickedAfterTurningTheScreenLists() {
        UserLogin.doctorWang();
        // recreate() tears the activity down and builds it again, and get() then returns the new
        // instance, so the taps below act on the rebuilt screen.
        BranchEntrySearchActivity search = opened().recreate().get();
        waitFor(() -> shows(search, "高血压"));
        tap(search, "高血压");
        waitFor(() -> shows(search, "高血压患者血压管理专家共识") && !shows(search, "心房颤动射频消融术后复发一例"));
    }

    /** The page's 分享, to 微信: the app's server keeps the share. */
    @Test
    public void thePageIsSharedAndTheServerKeepsTheShare() {
        UserLogin.doctorWang();
        BranchEntrySearchActivity search = open();
        tap(search, "分享");
        // Row 0 of the share dialog's grid is the first share target.
        touchRow(ShadowDialog.getLatestDialog().findViewById(cn.dorvebex.android.R.id.gridView), 0);
        // The counter is polled until it is exactly 1; getOrDefault reads a counter not yet
        // written as 0.
        waitUntil(() -> server.store().counters.getOrDefault("share.record", 0) == 1);
    }

    /** A specialty whose disease keywords are not there: its page's 分享 leaves the page as it is. */
    @Test
    public void shareWithoutKeywordsKeepsThePage() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> shows(main, "心血管内科"));
        tap(main, "心血管内科");
        waitFor(() -> shows(main, "心房颤动"));
        // The seed is cleared only after the disease row has shown. The home list is therefore
        // built as usual, and only requests made after this line see the empty property.
        server.store().seed.setProperty("home.branch_keywords.1", "");
        tap(main, "心房颤动");
        BranchEntrySearchActivity search = startNext(BranchEntrySearchActivity.class);
        // Pending loads on the page settle before 分享 is tapped, so the tap acts on the finished
        // page.
        loadsDone(search.getWindow().getDecorView());
        tap(search, "分享");
        // The page must still show the specialty name and must not be finishing.
        assertTrue(shows(search, "心血管内科") && !search.isFinishing());
    }
}
