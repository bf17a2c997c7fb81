package cn.dorvebex.android.account.activity.userinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.account.certify.UserCertifyTest;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Editing my profile: a new nickname is kept and shown on the profile, and it can be changed only once. */
public class UserInfoEditTest extends AppTestBase {

    private static void edit(int type, String value) {
        Intent intent = new Intent(app(), UserInfoEditActivity.class).putExtra("type", type).putExtra("edit", "");
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        screen.inputField.setText(value);
        screen.findViewById(R.id.header_commit).performClick();
    }

    @Test
    public void aNewNicknameIsKeptAndShownOnTheProfile() {
        UserLogin.doctorWang();
        edit(1, "王大夫");
        waitUntil(() -> Shown.message("修改成功"));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("王大夫"));
    }

    @Test
    public void theNicknameCanBeChangedOnlyOnce() {
        UserLogin.doctorWang();
        edit(1, "王大夫");
        waitUntil(() -> Shown.message("修改成功"));
        edit(1, "王主任");
        waitUntil(() -> Shown.message("昵称只能修改一次"));
    }

    /** From 我的: the gender is changed, then the title row (职称) opens the titles to choose from. */
    @Test
    public void theGenderThenTheTitleAreEditedFromMyProfile() {
        UserCertifyTest.loginDoctorLi();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        shadowOf(app()).clearNextStartedActivities();
        main.findViewById(R.id.layout_user_info).performClick();
        UserInfoActivity profile = startNext(UserInfoActivity.class);
        waitUntil(() -> texts(profile.getWindow().getDecorView()).contains("李娜"));
        profile.findViewById(R.id.LLay_gender).performClick();
        UserInfoRadioActivity gender = startNext(UserInfoRadioActivity.class);
        gender.maleRadio.performClick(); // doctor_li was 女
        waitUntil(() -> Shown.message("修改成功"));
        gender.findViewById(R.id.btn_save).performClick();
        shadowOf(profile).receiveResult(gender.getIntent(), Activity.RESULT_OK, shadowOf(gender).getResultIntent());
        profile.findViewById(R.id.RLay_user_title).performClick();
        UserInfoCarclass1Activity title = startNext(UserInfoCarclass1Activity.class);
        waitUntil(() -> texts(title.getWindow().getDecorView()).contains("医师"));
    }
}
