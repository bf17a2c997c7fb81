package cn.dorvebex.android.survey;

import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.survey.activity.ESurveyListActivity;
import cn.dorvebex.android.survey.activity.ESurveyUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Surveys: the list, the certification gate of a doctors-only survey, and my survey statistics. */
public class SurveyTest extends AppTestBase {

    @Test
    public void theListShowsTheSurveys() {
        UserLogin.doctorWang();
        ESurveyListActivity list = Robolectric.buildActivity(ESurveyListActivity.class).setup().get();
        waitFor(() -> shows(list, "心衰患者用药现状调研") && shows(list, "高血压门诊随访调研"));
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
    }
}
