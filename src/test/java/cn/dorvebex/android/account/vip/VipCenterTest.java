/*
 * Checks the VIP centre against the test server. Each kind's page is opened from 我的 or from the
 * centre's own tabs, and its offer text is waited for. Then 立即开通 starts an order whose payment
 * ends in the cancel message, after which the page still says the user is no member. The server's
 * vip.order counter ties each tap to one order. The last test rebuilds the centre on a turn to
 * landscape and checks that the same state comes back.
 */
package cn.dorvebex.android.account.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.vip.activity.AutoRenewalManageActivity;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.account.vip.fragment.DrugVipFragment;
import cn.dorvebex.android.account.vip.fragment.GuideVipFragment;
import cn.dorvebex.android.account.vip.fragment.SuperVipFragment;
import cn.dorvebex.android.account.vip.fragment.WikiVipFragment;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.gift.GiftSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The VIP centre: an order of each VIP kind goes to payment, which is not made, so the user stays without VIP and has no auto-renewal. */
public class VipCenterTest extends AppTestBase {

    @Test
    public void anUnpaidOrderGrantsNoVip() {
        UserLogin.doctorWang();
        // the 知识库会员 slot of 我的 opens the centre at that kind
        VipCenterActivity centre = MyTab.tapTo(MyTab.open(), "知识库会员", VipCenterActivity.class);
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是知识库会员"));

        // The fragment is found by type among all that the centre holds; if none matches, wiki
        // stays null and the next line throws a NullPointerException.
        WikiVipFragment wiki = null;
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof WikiVipFragment) {
                wiki = (WikiVipFragment) f;
            }
        }
        View page = wiki.getView();
        // The year-card offer is matched with contains, so extra words in the same text still
        // match.
        waitUntil(() -> texts(page).stream().anyMatch(t -> t.contains("知识库会员 年卡")));
        MyTab.tap(page, "同意协议");
        GiftSteps.tap(page, "立即开通"); // the button shows the price after the word
        waitUntil(() -> Shown.message("您已取消支付"));
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是知识库会员"));
    }

    @Test
    public void ordersOfTheOtherKindsReachTheServerAndStayUnpaid() {
        UserLogin.doctorWang();
        VipCenterActivity centre = MyTab.tapTo(MyTab.open(), "指南会员", VipCenterActivity.class);
        Object[][] kinds = {
                {"指南会员", GuideVipFragment.class, "指南会员 月卡"},
                {"用药会员", DrugVipFragment.class, "用药会员 年卡"},
                {"超级会员", SuperVipFragment.class, "39800"},
        };
        // The server is not reset between kinds, so the order counter grows by one per kind: 1
        // after 指南会员, 2 after 用药会员, 3 after 超级会员.
        for (int i = 0; i < kinds.length; i++) {
            Object[] k = kinds[i];
            MyTab.tap(centre, (String) k[0]);
            View page = centre.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == k[1]).findFirst().get().getView();
            waitUntil(() -> texts(page).stream().anyMatch(t -> t.contains((String) k[2])));
            if (k[1] != SuperVipFragment.class) { // the super VIP page has no agreement box
                MyTab.tap(page, "同意协议");
            }
            // Toasts and log lines recorded during the previous kind's order are dropped before
            // this one is placed.
            ShadowToast.reset();
            ShadowLog.reset();
            MyTab.tap(page, "立即开通");
            // An effectively final copy of i + 1 lets the lambda read it; on the last pass i is 2,
            // so the wait expects 3 orders.
            int orders = i + 1;
            // getOrDefault reads a counter that does not exist yet as 0, so the wait keeps polling
            // until the server records the order.
            waitUntil(() -> server.store().counters.getOrDefault("vip.order", 0) == orders && Shown.message("您已取消支付"));
        }
        MyTab.tap(centre, "用药会员");
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是用药会员"));
        MyTab.tap(centre, "指南会员");
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是指南会员"));
        // With no paid order, the auto-renewal list shows its empty text and keeps the renewal
        // layout hidden.
        AutoRenewalManageActivity list = MyTab.tapTo(centre, "自动续费管理", AutoRenewalManageActivity.class);
        waitUntil(() -> texts(list.getWindow().getDecorView()).contains("暂无自动续费项目"));
        assertEquals(View.GONE, list.findViewById(R.id.layout_renewal).getVisibility());
    }

    /** Turned sideways, the VIP centre is built again, with its pages, and shows the user's kinds as before. */
    @Test
    public void theCentreIsBuiltAgainWhenThePhoneTurns() {
        UserLogin.doctorWang();
        // Cleared first, so the intent peeked below is the one started by the 指南会员 tap.
        shadowOf(app()).clearNextStartedActivities();
        MyTab.tap(MyTab.open(), "指南会员");
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The centre is built by hand from that intent, which gives an ActivityController able to
        // drive the configuration change below.
        ActivityController<VipCenterActivity> centre = Robolectric.buildActivity(VipCenterActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        waitUntil(() -> texts(centre.get().getWindow().getDecorView()).contains("您还不是指南会员"));
        // The landscape qualifier is set before configurationChange, so the rebuilt activity
        // receives the new orientation.
        RuntimeEnvironment.setQualifiers("+land");
        centre.configurationChange();
        centre.visible(); // the screen built again is shown
        View turned = centre.get().getWindow().getDecorView();
        waitUntil(() -> texts(turned).contains("您还不是指南会员") && texts(turned).stream().anyMatch(t -> t.contains("指南会员 月卡")));
        // Dragging from 90% to 10% of the view's height moves the content upward.
        drag(centre.get().findViewById(R.id.scroll_view), 0.5f, 0.9f, 0.5f, 0.1f); // scrolled on to the price and its buy button
    }
}
