package cn.dorvebex.android.account.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.vip.activity.AutoRenewalManageActivity;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.account.vip.fragment.DrugVipFragment;
import cn.dorvebex.android.account.vip.fragment.GuideVipFragment;
import cn.dorvebex.android.account.vip.fragment.SuperVipFragment;
import cn.dorvebex.android.account.vip.fragment.WikiVipFragment;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The VIP centre: an order of each VIP kind goes to payment, which is not made, so the user stays without VIP and has no auto-renewal. */
public class VipCenterTest extends AppTestBase {

    @Test
    public void anUnpaidOrderGrantsNoVip() {
        UserLogin.doctorWang();
        // the 知识库会员 slot of 我的 opens the centre at that kind
        cn.dorvebex.android.activity.MainTabActivity main = Robolectric.buildActivity(cn.dorvebex.android.activity.MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("知识库会员"));
        main.findViewById(R.id.layout_vip_third).performClick(); // the slots: 指南, 用药, 知识库
        VipCenterActivity centre = startNext(VipCenterActivity.class);
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是知识库会员"));

        WikiVipFragment wiki = null;
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof WikiVipFragment) {
                wiki = (WikiVipFragment) f;
            }
        }
        View page = wiki.getView();
        waitUntil(() -> texts(page).stream().anyMatch(t -> t.contains("知识库会员 年卡")));
        ((CheckBox) page.findViewById(R.id.agreement_check_box)).setChecked(true);
        page.findViewById(R.id.pay_layout).performClick();
        waitUntil(() -> Shown.message("您已取消支付"));
        waitUntil(() -> texts(centre.getWindow().getDecorView()).contains("您还不是知识库会员"));
    }

    private static VipCenterActivity centre(String type) {
        Intent intent = new Intent(app(), VipCenterActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
    }

    @Test
    public void ordersOfTheOtherKindsReachTheServerAndStayUnpaid() {
        UserLogin.doctorWang();
        Object[][] kinds = {
                {"guide", GuideVipFragment.class, R.id.cb_agreement, R.id.btn_pay, "指南会员 月卡"},
                {"drug", DrugVipFragment.class, R.id.check_agreement, R.id.layout_pay, "用药会员 年卡"},
                {"whole", SuperVipFragment.class, 0, R.id.buy_button, "39800"},
        };
        for (int i = 0; i < kinds.length; i++) {
            Object[] k = kinds[i];
            VipCenterActivity centre = centre((String) k[0]);
            View page = centre.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == k[1]).findFirst().get().getView();
            waitUntil(() -> texts(page).stream().anyMatch(t -> t.contains((String) k[4])));
            if ((int) k[2] != 0) {
                ((CheckBox) page.findViewById((int) k[2])).setChecked(true);
            }
            ShadowToast.reset();
            ShadowLog.reset();
            page.findViewById((int) k[3]).performClick();
            int orders = i + 1;
            waitUntil(() -> server.store().counters.getOrDefault("vip.order", 0) == orders && Shown.message("您已取消支付"));
        }
        VipCenterActivity centre = centre("guide");
        waitUntil(() -> texts(centre.getWindow().getDecorView()).containsAll(java.util.List.of("您还不是指南会员", "您还不是用药会员")));
        centre.findViewById(R.id.auto_renewal).performClick();
        Intent renewal = shadowOf(centre).getNextStartedActivityForResult().intent;
        AutoRenewalManageActivity list = Robolectric.buildActivity(AutoRenewalManageActivity.class, renewal).setup().get();
        waitUntil(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.layout_renewal).getVisibility());
    }
}
