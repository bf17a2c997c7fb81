package cn.dorvebex.android.survey;

import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.dialogSaying;
import static cn.dorvebex.android.gift.GiftSteps.module;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.guideline.activity.GuideLogin;
import cn.dorvebex.android.learning.fragment.ExpertFollowTest;
import cn.dorvebex.android.survey.activity.ESurveyAwardDetailsActivity;
import cn.dorvebex.android.survey.activity.ESurveyListActivity;
import cn.dorvebex.android.survey.activity.ESurveyNotesActivity;
import cn.dorvebex.android.survey.activity.ESurveyUserActivity;

import com.quick.jsbridge.view.QuickWebLoader;

import org.junit.Test;

/** Surveys, from the home tab's 调研: the notes, the list and its filters, the certification gate, my survey statistics and rewards. */
public class SurveyTest extends AppTestBase {

    /** 调研 on the home tab: the notes the first time, then the list they lead to. */
    static ESurveyListActivity surveys() {
        ESurveyNotesActivity notes = module("调研", ESurveyNotesActivity.class);
        ESurveyListActivity list = tapTo(notes, "查看调研列表", ESurveyListActivity.class);
        waitFor(() -> shows(list, "高血压门诊随访调研"));
        return list;
    }

    @Test
    public void theNotesLeadToTheListAndAreMarkedRead() {
        UserLogin.doctorWang();
        ESurveyListActivity list = surveys();
        // a survey's dates show as given, in any zone the device has
        assertTrue(shows(list, "2024-07-01至2026-12-31"));
        // each survey is a row of its own: the second open one shows below the first
        waitFor(() -> shows(list, "心衰患者用药现状调研"));
        assertTrue(PrefsHolder.userPrefs.getBoolean("user_e_survey_notes_" + PrefsHolder.userPrefs.getString("user_id", ""), false));
    }

    static void pick(ESurveyListActivity list, String bar, int option) {
        tap(list, bar);
        ListView options = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        touchRow(options, option);
    }

    @Test
    public void theGrantAndStatusFiltersNarrowTheList() {
        UserLogin.doctorWang();
        ESurveyListActivity list = surveys();
        pick(list, "奖励", 0); // 麦粒奖励
        waitFor(() -> shows(list, "心衰患者用药现状调研") && !shows(list, "高血压门诊随访调研"));
        pick(list, "状态", 1); // 已结束: no 麦粒 survey has ended
        waitFor(() -> shows(list, "暂无调研") && !shows(list, "心衰患者用药现状调研"));
        pick(list, "奖励", 2); // 全部
        waitFor(() -> shows(list, "肿瘤免疫治疗认知调研") && !shows(list, "心衰患者用药现状调研"));
    }

    @Test
    public void aCertifiedDoctorOpensADoctorsOnlySurvey() {
        UserLogin.doctorWang();
        ESurveyListActivity list = surveys();
        tap(list, "开始调研");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // the survey's page loads in the web container, for this user
        QuickWebLoader page = startNext(QuickWebLoader.class);
        waitFor(() -> page.getQuickFragment().getQuickWebView() != null);
        assertTrue(shadowOf(page.getQuickFragment().getQuickWebView()).getLastLoadedUrl().contains("?uid="));
    }

    @Test
    public void aDoctorsOnlySurveyAsksAnUncertifiedUserToCertify() throws Exception {
        GuideLogin.as("doctor_sun", "Sun2024"); // not certified
        ESurveyListActivity list = surveys();
        // the first survey, for certified doctors only
        tap(list, "开始调研");
        dialogSaying("请先完成认证");
    }

    /** The doctors-only survey keeps its 认证 tag when the list is drawn again after the notice is closed. */
    @Test
    public void aDoctorsOnlySurveyKeepsItsTagWhenTheListIsDrawnAgain() throws Exception {
        GuideLogin.as("doctor_sun", "Sun2024"); // not certified
        ESurveyListActivity list = surveys();
        assertTrue(tagOf(list, "高血压门诊随访调研").isShown());
        tap(list, "开始调研");
        GiftSteps.tapInDialog("我知道了");
        // closing the notice marks the survey ended and draws the list again
        waitFor(() -> shows(list, "调研结束"));
        assertTrue(tagOf(list, "高血压门诊随访调研").isShown());
    }

    /** The tag of the survey row that shows title. */
    static View tagOf(ESurveyListActivity list, String title) {
        View row = ExpertFollowTest.find(list.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.text_tag) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.text_tag);
    }

    @Test
    public void myStatisticsCountFinishedSurveysAndRewards() {
        UserLogin.doctorWang();
        ESurveyUserActivity mine = tapTo(surveys(), "我的调研", ESurveyUserActivity.class);
        waitFor(() -> shows(mine, "完成调研 1") && shows(mine, "积分 100") && shows(mine, "进行中(1)"));
        tap(mine, "现金");
        ESurveyAwardDetailsActivity rewards = startNext(ESurveyAwardDetailsActivity.class);
        waitFor(() -> shows(rewards, "肿瘤免疫治疗认知调研"));
    }

    /** 积分 opens the rewards on 非麦粒奖励, the page that holds the points of the finished survey. */
    @Test
    public void thePointsEntryOpensTheNonMailiRewards() {
        UserLogin.doctorWang();
        ESurveyUserActivity mine = tapTo(surveys(), "我的调研", ESurveyUserActivity.class);
        waitFor(() -> shows(mine, "积分 100"));
        tap(mine, "积分");
        ESurveyAwardDetailsActivity rewards = startNext(ESurveyAwardDetailsActivity.class);
        ViewPager pager = rewards.findViewById(R.id.view_pager);
        waitFor(() -> pager.getCurrentItem() == 1 && shows(rewards, "肿瘤免疫治疗认知调研"));
        assertTrue(MyTab.find(rewards.getWindow().getDecorView(), "肿瘤免疫治疗认知调研").getGlobalVisibleRect(new Rect()));
    }
}
