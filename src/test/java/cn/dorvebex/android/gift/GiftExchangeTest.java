package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.setPayPassword;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.gift.activity.GiftOrderSuccessActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Exchange a gift with coins: detail, order confirmation with the saved address, pay password, success. */
public class GiftExchangeTest extends AppTestBase {

    /** From the gift's detail to the order confirmation, then 确认兑换. */
    private GiftOrderEditActivity confirmExchangeOf(long giftId) {
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", giftId);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        View buy = detail.findViewById(2131296502);
        waitFor(() -> buy.getVisibility() == View.VISIBLE && buy.isEnabled() && shows(detail, "便携充电宝"));
        buy.performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        GiftOrderEditActivity edit = startNext(GiftOrderEditActivity.class);
        waitFor(() -> shows(edit, "王医生"));
        edit.findViewById(2131296462).performClick();
        return edit;
    }

    private static void enterPayPassword(GiftOrderEditActivity edit, String digits) {
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        Dialog pay = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Pay")).getDialog();
        int[] keys = {R.id.tv_key_0, R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_3, R.id.tv_key_4,
                R.id.tv_key_5, R.id.tv_key_6, R.id.tv_key_7, R.id.tv_key_8, R.id.tv_key_9};
        for (char c : digits.toCharArray()) {
            pay.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void anExchangeSpendsCoinsFromTheBalance() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        GiftOrderEditActivity edit = confirmExchangeOf(2);
        enterPayPassword(edit, "123456");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(GiftOrderSuccessActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1500 - 300, gold(token));
    }

    @Test
    public void aWrongPayPasswordSpendsNothing() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        GiftOrderEditActivity edit = confirmExchangeOf(2);
        enterPayPassword(edit, "111111");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && edit.getSupportFragmentManager().findFragmentByTag("Pay") == null);
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals(1500, gold(token));
    }

    @Test
    public void withoutAPayPasswordTheUserIsAskedToSetOne() throws Exception {
        String token = UserLogin.doctorWang();
        GiftOrderEditActivity edit = confirmExchangeOf(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("Pay"));
        assertEquals(1500, gold(token));
    }

    @Test
    public void tooFewCoinsOffersTheCoinTasks() {
        UserLogin.doctorWang();
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", 7L);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        View earn = detail.findViewById(2131296469);
        waitFor(() -> earn.getVisibility() == View.VISIBLE && earn.isEnabled());
        assertTrue(detail.findViewById(2131296502).getVisibility() != View.VISIBLE);
        earn.performClick();
        assertEquals(GoldCoinTaskListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
