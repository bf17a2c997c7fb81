package cn.dorvebex.android.account.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.activity.ViewImageActivityTest;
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
}
