package cn.dorvebex.android.goldcoin;

import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.checkedIn;
import static cn.dorvebex.android.gift.GiftSteps.dialogSaying;
import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.shop;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tap;
import static cn.dorvebex.android.gift.GiftSteps.tapInDialog;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.gift.activity.GoldCoinLotteryActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinDetailActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.learning.activity.NewsListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Earn coins, from the home tab's 任务: the task list, a completed task paid into the balance, the balance and its records; the shop's lottery page, its bridge and its 返回. */
public class GoldCoinTest extends AppTestBase {

    @Test
    public void aCompletedTaskIsPaidIntoTheBalance() throws Exception {
        String token = UserLogin.doctorWang();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        checkedIn(token);
        GoldCoinTaskListActivity tasks = HomeTab.module(main, "任务", GoldCoinTaskListActivity.class);
        // the balance (the seeded 1500 and the start's 签到), the hot gifts' marquee (best sold first) and the daily tasks
        waitFor(() -> shows(tasks, "我的麦粒：1505") && shows(tasks, "话费充值50元") && shows(tasks, "每日签到"));
        // a task's row: its name once, and the line under it
        assertEquals(1, java.util.Collections.frequency(texts(tasks.getWindow().getDecorView()), "每日签到"));
        assertTrue(shows(tasks, "每天签到一次"));
        // the advanced tasks are further down: scroll to them as the user does
        ListView list = tasks.findViewById(R.id.plv_content);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> shows(tasks, "完善个人资料"));

        tap(tasks, "完善个人资料"); // opens my profile, and reports the task done
        waitFor(() -> {
            try {
                return gold(token) == 1555;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        GoldCoinDetailActivity balance = tapTo(tasks, "麦粒明细", GoldCoinDetailActivity.class);
        // the balance shows with grouping (NumberFormat), e.g. 1,555
        waitFor(() -> shows(balance, "1,555") && shows(balance, "完成任务"));
    }

    @Test
    public void theStartsCheckInFinishesTheDailyCheckInTask() {
        MainTabActivity main = HomeTab.open();
        // the home tab's 签到 at the start; its dialog offers a task that 麦粒任务 lists
        assertTrue(shows(dialogSaying("签到成功"), "阅读一篇资讯"));
        tapInDialog("关闭");
        GoldCoinTaskListActivity tasks = HomeTab.module(main, "任务", GoldCoinTaskListActivity.class);
        ListView list = tasks.findViewById(R.id.plv_content);
        // 每日签到 is paid: the seeded 1500 and its 5
        waitFor(() -> row(list, "每日签到").contains("已完成") && row(list, "阅读一篇资讯").contains("去完成") && shows(tasks, "我的麦粒：1505"));
        tap(tasks, "阅读一篇资讯"); // opens the news list in the app
        assertEquals(NewsListActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        GoldCoinDetailActivity records = tapTo(tasks, "麦粒明细", GoldCoinDetailActivity.class);
        waitFor(() -> shows(records, "1,505") && shows(records, "每日签到"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de") // a phone whose numbers take a decimal comma
    public void theTaskListShowsTheDailyProgressOnACommaLocale() {
        MainTabActivity main = HomeTab.open(); // its 签到 gives the daily tasks some progress
        tapInDialog("关闭");
        GoldCoinTaskListActivity tasks = HomeTab.module(main, "任务", GoldCoinTaskListActivity.class);
        waitFor(() -> shows(tasks, "日常任务") && shows(tasks, "每日签到"));
    }

    /** the texts of the task list's row that shows this name */
    private static List<String> row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return texts(list.getChildAt(i));
            }
        }
        return List.of();
    }

    @Test
    public void theLotteryIsTheUsersWebPage() {
        String token = UserLogin.doctorWang();
        GoldCoinLotteryActivity lottery = tapTo(shop(), "麦粒抽奖", GoldCoinLotteryActivity.class);
        assertTrue(shows(lottery, "麦粒抽奖")); // its title
        WebView page = lottery.findViewById(R.id.web_view_2);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("game_lottery.do?token=" + token));
        // the page's 赚麦粒 link calls the app's bridge
        ((GoldCoinLotteryActivity.JsBridge) shadowOf(page).getJavascriptInterface("jsbrige")).goGoldTask();
        assertEquals(GoldCoinTaskListActivity.class.getName(), shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());
        // the header's 返回 closes the page
        tap(lottery, "返回");
        assertTrue(lottery.isFinishing());
    }
}
