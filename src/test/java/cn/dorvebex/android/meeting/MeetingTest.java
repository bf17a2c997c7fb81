package cn.dorvebex.android.meeting;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingHomeReviewActivity;
import cn.dorvebex.android.meeting.activity.MeetingSearchActivity;
import cn.dorvebex.android.meeting.activity.MeetingSearchResultActivity;
import cn.dorvebex.android.meeting.activity.MyFollowMeetingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Meetings: the review list and filters, a keyword search, a meeting (reports, follow, reminder, share), the meetings I follow.
 * The home grid's 会议 opens MeetingHomeActivity, whose pages (the review list in MeetingMedicalActivity, the search and my
 * meetings behind its buttons) run in a LocalActivityManager that Robolectric can't host: those pages are built here as
 * it builds them. A meeting itself opens as a user reaches it from outside, by its shared link.
 */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MeetingTest extends AppTestBase {

    @Test
    public void theReviewPageListsTheMeetings() {
        MeetingHomeReviewActivity review = Robolectric.buildActivity(MeetingHomeReviewActivity.class).setup().get();
        waitFor(() -> shows(review, "2024中国心血管病大会") && shows(review, "第十八届全国高血压论坛"));
    }

    @Test
    public void theBranchFilterKeepsOnlyThatBranch() {
        MeetingHomeReviewActivity review = Robolectric.buildActivity(MeetingHomeReviewActivity.class).setup().get();
        waitFor(() -> shows(review, "2024中国心血管病大会"));
        // as MeetingMedicalActivity.applyFilters does after a branch (肿瘤科, id 3) is picked
        review.updateFragment(3, null, null, null, null, null, null, null);
        waitFor(() -> shows(review, "中国临床肿瘤学会年会") && !shows(review, "2024中国心血管病大会"));
    }

    @Test
    public void theDateRegionAndTypeFiltersKeepOnlyThoseMeetings() {
        MeetingHomeReviewActivity review = Robolectric.buildActivity(MeetingHomeReviewActivity.class).setup().get();
        waitFor(() -> shows(review, "2024中国心血管病大会"));
        // as applyFilters does after 2026 (time) and 中国 / 广东 (place, region ids 1 / 14) are picked
        review.updateFragment(null, "2026", null, "1", "14", null, null, null);
        waitFor(() -> shows(review, "全国神经病学学术会议") && !shows(review, "中国临床肿瘤学会年会") && !shows(review, "2024中国心血管病大会"));
        // the type 会议专题: meetings with special reports
        review.updateFragment(null, null, null, null, null, null, "Y", null);
        waitFor(() -> shows(review, "第十八届全国高血压论坛") && !shows(review, "全国神经病学学术会议"));
    }

    @Test
    public void aKeywordFindsOnlyMatchingMeetings() {
        MeetingSearchActivity search = Robolectric.buildActivity(MeetingSearchActivity.class).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("高血压");
        search.findViewById(R.id.search_button).performClick();
        MeetingSearchResultActivity result = startNext(MeetingSearchResultActivity.class);
        waitFor(() -> shows(result, "第十八届全国高血压论坛"));
        assertFalse(shows(result, "中国临床肿瘤学会年会"));
    }

    /** A meeting's page opened from a shared meeting link, which the launcher routes (the meeting home's list can't run here). */
    static MeetingDetailActivity open(long id, String title) {
        PrefsHolder.appPrefs.edit().putString("is_agreed_privacy", "Y").commit();
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://meetings.clinic-portal.example/mobilenew/detail/" + id + ".html"))).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        MeetingDetailActivity detail = startNext(MeetingDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.meeting_collect) != null && shows(detail, title));
        return detail;
    }

    @Test
    public void aMeetingShowsItsReportsAndIsShared() {
        MeetingDetailActivity detail = open(1, "2024中国心血管病大会");
        waitFor(() -> shows(detail, "心衰诊疗进展专家访谈"));
        assertFalse(shows(detail, "高血压管理共识解读"));
        MyTab.tap(detail, "分享");
        ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("Wechat share") && l.msg.contains("2024中国心血管病大会")));
    }

    @Test
    public void aReminderIsKeptForAnUpcomingMeeting() {
        UserLogin.doctorWang();
        MeetingDetailActivity detail = open(5, "全国心律失常学术年会");
        MyTab.tap(detail, "会议提醒");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> detail.findViewById(R.id.meeting_remind).isSelected());
        MeetingDetailActivity again = open(5, "全国心律失常学术年会");
        assertTrue(again.findViewById(R.id.meeting_remind).isSelected());
    }

    @Test
    public void aFollowedMeetingIsAmongMyMeetings() {
        UserLogin.doctorWang();
        MeetingDetailActivity detail = open(2, "第十八届全国高血压论坛");
        MyTab.tap(detail, "关注");
        waitFor(() -> shows(detail, "已关注"));

        MyFollowMeetingActivity mine = Robolectric.buildActivity(MyFollowMeetingActivity.class).setup().get();
        waitFor(() -> shows(mine, "第十八届全国高血压论坛"));
    }
}
