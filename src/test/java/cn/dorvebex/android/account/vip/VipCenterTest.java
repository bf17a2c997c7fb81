package cn.dorvebex.android.account.vip;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.account.vip.fragment.WikiVipFragment;
import cn.dorvebex.android.activity.Shown;
import cn.dorvebex.android.activity.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The VIP centre: an order for the wiki VIP goes to payment, which is not made, so the user stays without VIP. */
public class VipCenterTest extends AppTestBase {

    @Test
    public void anUnpaidOrderGrantsNoVip() {
        UserLogin.doctorWang();
        Intent intent = new Intent(app(), VipCenterActivity.class).putExtra("type", "wiki");
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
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
}
