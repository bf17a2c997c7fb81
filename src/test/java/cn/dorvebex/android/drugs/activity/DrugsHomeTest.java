/*
 * Opens the drug home directly after login and checks what it loads from the server: the VIP
 * badge, the chemical categories and a week-update row. It also checks that the week screen
 * refuses 上一周 tapped before its weeks arrive, and that the spectrum lists bacteria under their
 * type. Each test first waits for 非用药VIP, so the VIP state is in before anything is tapped.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.gift.GiftSteps;
import cn.dorvebex.android.learning.activity.WeekUpdateActivity;
import cn.dorvebex.server.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Drug home (nothing in the app opens it: the home grid's 用药 opens DrugsCatHomeActivity): VIP badge from the server, chemical categories, the week's drug updates; the antimicrobial spectrum. */
public class DrugsHomeTest extends AppTestBase {

    @Test
    public void theHomeShowsBadgeCategoriesAndWeekUpdates() {
        UserLogin.doctorWang();
        // Only this test resumes the activity as well as setting it up.
        DrugsHomeActivity home = Robolectric.buildActivity(DrugsHomeActivity.class,
                new Intent(app(), DrugsHomeActivity.class)).setup().resume().get();
        View root = home.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("非用药VIP"));
        waitUntil(() -> texts(root).contains("心血管系统用药"));
        org.junit.Assert.assertFalse(texts(root).contains("重新加载")); // the categories loaded: no reload bar over them
        // A week-update row joins the drug name and its maker with a vertical bar.
        waitUntil(() -> texts(root).contains("硫酸氢氯吡格雷片 | 赛诺菲（杭州）制药有限公司"));
    }

    @Test
    public void previousWeekTappedBeforeTheWeeksArriveIsRefusedWithAMessage() {
        UserLogin.doctorWang();
        DrugsHomeActivity home = Robolectric.buildActivity(DrugsHomeActivity.class,
                new Intent(app(), DrugsHomeActivity.class)).setup().get();
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("非用药VIP"));
        CountDownLatch tapped = new CountDownLatch(1);
        // Keeps the server's own week-list handler, so the replacement route can delay the request
        // and then hand it on.
        StandInServer.Handler weeks = server.handler("api.clinic-portal.example/week/list");
        // The replacement holds the request until the latch opens or 10 seconds pass, so the test
        // cannot hang if the tap never happens.
        server.route("api.clinic-portal.example/week/list", (r, db) -> {
            tapped.await(10, TimeUnit.SECONDS); // a slow network: the weeks come after the tap
            return weeks.handle(r, db);
        });
        WeekUpdateActivity week = MyTab.tapTo(home, "每周更新", WeekUpdateActivity.class);
        // The tap lands while the weeks are still held back, and only then does the latch release
        // them.
        touch(MyTab.find(week.getWindow().getDecorView(), "上一周"));
        tapped.countDown();
        // Passes only if the early tap shows the four-week limit message.
        waitUntil(() -> Shown.message("仅展示近4周的数据更新"));
    }

    @Test
    public void theSpectrumListsTheBacteriaByType() {
        UserLogin.doctorWang();
        DrugsHomeActivity home = Robolectric.buildActivity(DrugsHomeActivity.class,
                new Intent(app(), DrugsHomeActivity.class)).setup().get();
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("非用药VIP"));
        AntimicrobialSpectrumActivity spectrum = MyTab.tapTo(home, "抗菌谱", AntimicrobialSpectrumActivity.class);
        // The bacteria appear only after the gram-positive type is tapped.
        waitUntil(() -> GiftSteps.shows(spectrum, "革兰阳性菌"));
        GiftSteps.tap(spectrum, "革兰阳性菌");
        waitUntil(() -> GiftSteps.shows(spectrum, "金黄色葡萄球菌") && GiftSteps.shows(spectrum, "肺炎链球菌"));
    }
}
