package cn.dorvebex.android.meeting;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.StartPathTest;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingHomeActivity;
import cn.dorvebex.android.meeting.activity.MeetingSearchActivity;
import cn.dorvebex.android.meeting.activity.MeetingSearchResultActivity;
import cn.dorvebex.android.meeting.activity.MyFollowMeetingActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Meetings: the review list and filters, a keyword search, a meeting (reports, follow, reminder, share), the meetings I follow.
 * The home grid's 会议 opens MeetingHomeActivity, an ActivityGroup whose pages (MeetingMedicalActivity's filters over the
 * review list in MeetingHomeReviewActivity) run in a LocalActivityManager (see hostEmbeddedPages).
 * A meeting itself opens as a user reaches it from outside, by its shared link.
 */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class MeetingTest extends AppTestBase {

    /** The meetings' home, from the 发现 page's 会议 module, once its review list shows. */
    static MeetingHomeActivity meetings() {
        hostEmbeddedPages();
        MeetingHomeActivity home = HomeTab.module(HomeTab.open(), "会议", MeetingHomeActivity.class);
        waitFor(() -> shows(home, "2024中国心血管病大会"));
        return home;
    }

    /** Taps the row that says this word in that column of the open filter popup. */
    static void pick(int column, String word) {
        waitFor(() -> row(column, word) >= 0);
        MyTab.tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(column), word);
    }

    private static int row(int column, String word) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(column);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(word)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theReviewPageListsTheMeetings() {
        MeetingHomeActivity home = meetings();
        waitFor(() -> shows(home, "第十八届全国高血压论坛"));
        // a meeting's days show as given (2024-07-01 to 07-04), in any zone the device has
        assertTrue(shows(home, "2024.07.01-04"));
    }

    @Test
    public void theBranchFilterKeepsOnlyThatBranch() {
        MeetingHomeActivity home = meetings();
        MyTab.tap(home, "科室");
        pick(R.id.lv1, "学科");
        pick(R.id.lv2, "肿瘤科");
        waitFor(() -> shows(home, "中国临床肿瘤学会年会") && !shows(home, "2024中国心血管病大会"));
    }

    @Test
    public void theTypeDateAndRegionFiltersKeepOnlyThoseMeetings() {
        MeetingHomeActivity home = meetings();
        // the type 会议专题: meetings with special reports
        MyTab.tap(home, "全部会议");
        pick(R.id.lv, "会议专题");
        waitFor(() -> shows(home, "第十八届全国高血压论坛") && !shows(home, "全国神经病学学术会议"));
        MyTab.tap(home, "会议专题");
        pick(R.id.lv, "全部会议");
        MyTab.tap(home, "时间");
        pick(R.id.lv1, "2026");
        pick(R.id.lv2, "全部");
        // the place goes down a level at a time: the countries, 中国's provinces, 广东's cities
        MyTab.tap(home, "地点");
        pick(R.id.lv1, "中国");
        pick(R.id.lv2, "广东");
        pick(R.id.lv3, "全部");
        waitFor(() -> shows(home, "全国神经病学学术会议") && !shows(home, "中国临床肿瘤学会年会") && !shows(home, "2024中国心血管病大会"));
    }

    /** 时间's 全部, or 时间 opened and closed, sets no time: the filters after it list meetings of any year and month. */
    @Test
    public void noTimeSetKeepsMeetingsOfAnyTime() {
        MeetingHomeActivity home = meetings();
        MyTab.tap(home, "时间");
        pick(R.id.lv1, "全部");
        MyTab.tap(home, "科室");
        pick(R.id.lv1, "学科");
        pick(R.id.lv2, "肿瘤科");
        waitFor(() -> shows(home, "中国临床肿瘤学会年会") && !shows(home, "2024中国心血管病大会"));
        MyTab.tap(home, "时间"); // opened (its year and month start at 全部) and closed
        MyTab.tap(home, "时间");
        MyTab.tap(home, "肿瘤科");
        pick(R.id.lv1, "学科");
        pick(R.id.lv2, "神经内科");
        waitFor(() -> shows(home, "全国神经病学学术会议") && !shows(home, "中国临床肿瘤学会年会"));
    }

    /** 时间 opened again on the picked year marks the picked month. */
    @Test
    public void thePickedMonthIsMarkedWhenTimeOpensAgain() {
        MeetingHomeActivity home = meetings();
        MyTab.tap(home, "时间");
        pick(R.id.lv1, "2026");
        pick(R.id.lv2, "11");
        MyTab.tap(home, "2026年11月");
        pick(R.id.lv1, "2026");
        waitFor(() -> row(R.id.lv2, "11") >= 0);
        View month = MyTab.find(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv2), "11");
        assertTrue(month.isSelected());
    }

    @Test
    public void aKeywordFindsOnlyMatchingMeetings() {
        MeetingSearchActivity search = MyTab.tapTo(meetings(), "搜索会议", MeetingSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("高血压");
        touch(search.findViewById(R.id.search_button));
        MeetingSearchResultActivity result = startNext(MeetingSearchResultActivity.class);
        waitFor(() -> shows(result, "第十八届全国高血压论坛"));
        assertFalse(shows(result, "中国临床肿瘤学会年会"));
    }

    /** A meeting found by a keyword, with no reports, opens its web page, which the server serves with its name, days and place. */
    @Test
    public void aFoundMeetingsPageIsServedWithItsName() throws Exception {
        MeetingSearchActivity search = MyTab.tapTo(meetings(), "搜索会议", MeetingSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("神经");
        touch(search.findViewById(R.id.search_button));
        MeetingSearchResultActivity result = startNext(MeetingSearchResultActivity.class);
        waitFor(() -> shows(result, "全国神经病学学术会议"));
        MyTab.tap(result, "全国神经病学学术会议");
        String page = StartPathTest.served(startNext(ViewWebActivity.class));
        assertTrue(page, page.contains("全国神经病学学术会议") && page.contains("2026-11-01") && page.contains("广州白云国际会议中心"));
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
        // its reports' dates show as given, in any zone the device has
        assertTrue(shows(detail, "2024-07-02") && shows(detail, "2024-07-03"));
        MyTab.tap(detail, "分享");
        touchRow(ShadowDialog.getLatestDialog().findViewById(R.id.gridView), 0);
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("Wechat share") && l.msg.contains("2024中国心血管病大会")));
    }

    @Test
    public void aReminderIsKeptForAnUpcomingMeeting() {
        UserLogin.doctorWang();
        MeetingDetailActivity detail = open(5, "全国心律失常学术年会");
        MyTab.tap(detail, "会议提醒");
        // the dialog reads top-down: title, the stored mobile, 修改电话, 确认, then 关闭
        assertEquals(List.of("确认联系电话", "13800138000", "修改电话", "确认", "关闭"), texts(GiftSteps.dialogSaying("确认联系电话")));
        GiftSteps.tapInDialog("确认");
        waitFor(() -> detail.findViewById(R.id.meeting_remind).isSelected());
        MeetingDetailActivity again = open(5, "全国心律失常学术年会");
        assertTrue(again.findViewById(R.id.meeting_remind).isSelected());
        // asked again, it offers to cancel the reminder; 关闭 leaves it set
        MyTab.tap(again, "会议提醒");
        assertEquals(List.of("确认取消会议提醒", "会议闹钟和相关会议报道", "否", "是", "关闭"), texts(GiftSteps.dialogSaying("确认取消会议提醒")));
        GiftSteps.tapInDialog("关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.findViewById(R.id.meeting_remind).isSelected());
    }

    @Test
    public void aFollowedMeetingIsAmongMyMeetings() {
        UserLogin.doctorWang();
        MyFollowMeetingActivity none = MyTab.tapTo(meetings(), "我关注的会议", MyFollowMeetingActivity.class);
        waitFor(() -> shows(none, "暂无关注的会议"));
        MeetingDetailActivity detail = open(2, "第十八届全国高血压论坛");
        MyTab.tap(detail, "关注");
        waitFor(() -> shows(detail, "已关注"));

        MyFollowMeetingActivity mine = MyTab.tapTo(meetings(), "我关注的会议", MyFollowMeetingActivity.class);
        waitFor(() -> shows(mine, "第十八届全国高血压论坛"));
    }

    /** A pull on 我关注的会议 asks the server again: a meeting followed since it loaded joins the list. */
    @Test
    public void aPullReloadsMyMeetings() {
        UserLogin.doctorWang();
        MeetingDetailActivity first = open(2, "第十八届全国高血压论坛");
        MyTab.tap(first, "关注");
        waitFor(() -> shows(first, "已关注"));
        MyFollowMeetingActivity mine = MyTab.tapTo(meetings(), "我关注的会议", MyFollowMeetingActivity.class);
        waitFor(() -> shows(mine, "第十八届全国高血压论坛"));
        MeetingDetailActivity second = open(1, "2024中国心血管病大会");
        MyTab.tap(second, "关注");
        waitFor(() -> shows(second, "已关注"));
        drag(mine.findViewById(R.id.result_list), 0.5f, 0.02f, 0.5f, 0.9f);
        waitFor(() -> shows(mine, "2024中国心血管病大会"));
    }
}
