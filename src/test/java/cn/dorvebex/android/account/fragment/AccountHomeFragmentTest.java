package cn.dorvebex.android.account.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserRegisterPerfectTest;
import cn.dorvebex.android.account.certify.PerfectUserInfoActivity;
import cn.dorvebex.android.account.certify.UserCertifyTest;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewImageActivityTest;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 我的 tab: the logged-in user's profile, certification, maili and VIP kinds (none bought). */
public class AccountHomeFragmentTest extends AppTestBase {

    private static List<String> myTab(MainTabActivity main) {
        touch(main.findViewById(R.id.main_tab_user));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab_user") != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_user");
        waitUntil(() -> texts(tab.getView()).contains("已认证"));
        return texts(tab.getView());
    }

    @Test
    public void theMyTabShowsTheLoggedInDoctor() {
        String token = UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GiftSteps.checkedIn(token);
        List<String> shown = myTab(main);
        assertTrue(shown.toString(), shown.contains("王医生"));
        // maili of this year and last year (1305 + 200, with the start's 签到): the gift shop's balance, as its 麦粒任务 shows it
        assertTrue(shown.toString(), shown.contains("1505"));
        // the user's photo (the _big size of the thumb the server gives), not the default one
        waitUntil(() -> ViewImageActivityTest.served(main.findViewById(R.id.user_avatar)));
        GoldCoinTaskListActivity tasks = MyTab.tapTo(main, "麦粒任务", GoldCoinTaskListActivity.class);
        waitUntil(() -> texts(tasks.getWindow().getDecorView()).contains("我的麦粒：1505"));
    }

    @Test
    public void noVipIsShownAsOpenWithoutAPaidOrder() {
        UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        List<String> shown = myTab(main);
        for (String text : shown) {
            assertFalse(text, text.contains("到期"));
        }
    }

    /**
     * doctor_li's profile lacks a title: 我的 asks for it, and 更新 opens 完善个人信息 at 职称; once it is saved, 我的 shows
     * her pending 个人信息更新 (the doctor record: 北京大学第一医院), and its 更新资料 keeps that on her profile.
     */
    @Test
    public void myTabAsksForTheLackingTitleThenForTheDoctorUpdate() throws Exception {
        UserCertifyTest.loginDoctorLi();
        shadowOf(app()).clearNextStartedActivities();
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GiftSteps.tapInDialog("关闭"); // the home tab's 签到 comes first, so it can't land on top of 我的's question
        touch(home.findViewById(R.id.main_tab_user));
        // her profile loads beside the question (two tasks): a user answers once the page shows her
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("李医生"));
        GiftSteps.tapInDialog("更新");
        PerfectUserInfoActivity perfect = startNext(PerfectUserInfoActivity.class);
        List<String> asked = texts(perfect.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("职称") && !asked.contains("单位"));
        MyTab.tap(perfect, "职称");
        Activity title = UserRegisterPerfectTest.opened(perfect);
        Activity title2 = UserRegisterPerfectTest.tap(title, R.id.userinfo_carclass_listview, 0);
        UserRegisterPerfectTest.tap(title2, R.id.userinfo_carclass_listview, 0);
        UserRegisterPerfectTest.back(title, title2);
        UserRegisterPerfectTest.back(perfect, title);
        MyTab.tap(perfect, "提交");
        waitUntil(perfect::isFinishing);

        MainTabActivity main = MyTab.open();
        GiftSteps.tapInDialog("更新资料");
        loadsDone(main.getWindow().getDecorView());
        String info = UserApi.getUserInfo(null, "2");
        assertTrue(info, info.contains("北京大学第一医院") && info.contains("住院医师"));
    }
}
