package cn.dorvebex.android.survey;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.survey.activity.ESurveyAwardDetailsActivity;
import cn.dorvebex.android.survey.activity.ESurveyListActivity;
import cn.dorvebex.android.survey.activity.ESurveyNotesActivity;
import cn.dorvebex.android.survey.activity.ESurveyUserActivity;

import com.quick.jsbridge.bean.QuickBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Surveys: the notes, the list and its filters, the certification gate, my survey statistics and rewards. */
public class SurveyTest extends AppTestBase {

    @Test
    public void theListShowsTheSurveys() {
        UserLogin.doctorWang();
        ESurveyListActivity list = Robolectric.buildActivity(ESurveyListActivity.class).setup().get();
        waitFor(() -> shows(list, "心衰患者用药现状调研") && shows(list, "高血压门诊随访调研"));
    }

    @Test
    public void theNotesLeadToTheListAndAreMarkedRead() {
        UserLogin.doctorWang();
        android.content.Intent intent = new android.content.Intent(app(), ESurveyNotesActivity.class).putExtra("isShowBtn", true);
        ESurveyNotesActivity notes = Robolectric.buildActivity(ESurveyNotesActivity.class, intent).setup().get();
        notes.findViewById(R.id.btn_get_e_survey_list).performClick();
        ESurveyListActivity list = startNext(ESurveyListActivity.class);
        waitFor(() -> shows(list, "心衰患者用药现状调研"));
        assertTrue(PrefsHolder.userPrefs.getBoolean("user_e_survey_notes_" + PrefsHolder.userPrefs.getString("user_id", ""), false));
    }

    static void pick(ESurveyListActivity list, int bar, int option) {
        list.findViewById(bar).performClick();
        ListView options = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        options.performItemClick(null, option, option);
    }

    @Test
    public void theGrantAndStatusFiltersNarrowTheList() {
        UserLogin.doctorWang();
        ESurveyListActivity list = Robolectric.buildActivity(ESurveyListActivity.class).setup().get();
        waitFor(() -> shows(list, "高血压门诊随访调研"));
        pick(list, R.id.filter_date, 0); // 麦粒奖励
        waitFor(() -> shows(list, "心衰患者用药现状调研") && !shows(list, "高血压门诊随访调研"));
        pick(list, R.id.filter_date, 2); // 全部
        pick(list, R.id.filter_other, 1); // 已结束
        waitFor(() -> shows(list, "肿瘤免疫治疗认知调研") && !shows(list, "心衰患者用药现状调研"));
    }

    /** Logs in doctor_li (not certified) through the password form, as UserLogin does for doctor_wang. */
    static void loginDoctorLi() {
        android.content.Intent intent = new android.content.Intent(app(), cn.dorvebex.android.account.activity.AccountLoginActivity.class)
                .putExtra("login_type", "password");
        cn.dorvebex.android.account.activity.AccountLoginActivity login =
                Robolectric.buildActivity(cn.dorvebex.android.account.activity.AccountLoginActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(cn.dorvebex.android.R.id.phone)).setText("doctor_li");
        ((android.widget.EditText) login.findViewById(cn.dorvebex.android.R.id.password)).setText("Li2024");
        android.widget.CheckBox agreement = login.findViewById(cn.dorvebex.android.R.id.agreement_check);
        if (agreement != null) {
            agreement.setChecked(true);
        }
        login.findViewById(cn.dorvebex.android.R.id.btn_password_login).performClick();
        waitFor(() -> !cn.dorvebex.android.common.util.PrefsHolder.userPrefs.getString("user_token", "").isEmpty());
    }

    @Test
    public void aCertifiedDoctorOpensADoctorsOnlySurvey() {
        UserLogin.doctorWang();
        ESurveyListActivity list = Robolectric.buildActivity(ESurveyListActivity.class).setup().get();
        waitFor(() -> shows(list, "高血压门诊随访调研"));
        tap(list, "开始调研");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(((QuickBean) shadowOf(app()).getNextStartedActivity().getSerializableExtra("bean")).pageUrl.contains("?uid="));
    }

    @Test
    public void aDoctorsOnlySurveyAsksAnUncertifiedUserToCertify() {
        loginDoctorLi();
        ESurveyListActivity list = Robolectric.buildActivity(ESurveyListActivity.class).setup().get();
        waitFor(() -> shows(list, "高血压门诊随访调研"));
        // the first survey, for certified doctors only
        tap(list, "开始调研");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "请先完成认证"));
    }

    @Test
    public void myStatisticsCountFinishedSurveysAndRewards() {
        UserLogin.doctorWang();
        ESurveyUserActivity mine = Robolectric.buildActivity(ESurveyUserActivity.class).setup().get();
        waitFor(() -> shows(mine, "完成调研 1") && shows(mine, "积分 100") && shows(mine, "进行中(1)"));
        mine.findViewById(R.id.tv_cash).performClick();
        ESurveyAwardDetailsActivity rewards = startNext(ESurveyAwardDetailsActivity.class);
        waitFor(() -> shows(rewards, "肿瘤免疫治疗认知调研"));
    }
}
