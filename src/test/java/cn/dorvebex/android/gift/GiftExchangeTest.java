package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.pickRegion;
import static cn.dorvebex.android.gift.GiftSteps.setPayPassword;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.activity.GiftAddressEditActivity;
import cn.dorvebex.android.gift.activity.GiftAddressListActivity;
import cn.dorvebex.android.gift.activity.GiftAddressRegionActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.gift.activity.GiftOrderSuccessActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.guideline.activity.GuideLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Exchange a gift with coins: detail, address and region, order confirmation, pay password (needs a bound mobile), success. */
public class GiftExchangeTest extends AppTestBase {

    /** Taps 立即兑换 on the gift's detail once it has loaded. */
    private static GiftDetailActivity exchange(long giftId) {
        Intent open = new Intent(app(), GiftDetailActivity.class).putExtra("giftid", giftId);
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
        View buy = detail.findViewById(2131296502);
        waitFor(() -> buy.getVisibility() == View.VISIBLE && buy.isEnabled() && detail.findViewById(2131296512).isEnabled());
        buy.performClick();
        return detail;
    }

    /** Taps 立即兑换 and returns the screen it opens. */
    private static <T extends Activity> T exchange(long giftId, Class<T> next) {
        GiftDetailActivity detail = exchange(giftId);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return startNext(next);
    }

    /** From the gift's detail to the order confirmation with the address of name, then 确认兑换. */
    private GiftOrderEditActivity confirmExchangeOf(long giftId, String name) {
        GiftOrderEditActivity edit = exchange(giftId, GiftOrderEditActivity.class);
        waitFor(() -> shows(edit, name));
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
        GiftOrderEditActivity edit = confirmExchangeOf(2, "王医生");
        enterPayPassword(edit, "123456");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        GiftOrderSuccessActivity done = startNext(GiftOrderSuccessActivity.class);
        waitFor(() -> shows(done, "东华门大街1号协和医院"));
        assertEquals(1500 - 300, gold(token));
    }

    @Test
    public void aWrongPayPasswordSpendsNothing() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        GiftOrderEditActivity edit = confirmExchangeOf(2, "王医生");
        enterPayPassword(edit, "111111");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && edit.getSupportFragmentManager().findFragmentByTag("Pay") == null);
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertEquals(1500, gold(token));
    }

    @Test
    public void withoutAPayPasswordTheUserIsAskedToSetOne() throws Exception {
        String token = UserLogin.doctorWang();
        GiftOrderEditActivity edit = confirmExchangeOf(2, "王医生");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("Pay"));
        assertEquals(1500, gold(token));
        // 去设置 opens the server's pay-password page for this user
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(shadowOf(edit).getNextStartedActivity().getStringExtra("url").contains(GiftApi.authUrl + "&token=" + token));
    }

    @Test
    public void withoutABoundMobileTheUserMustBindOne() throws Exception {
        GuideLogin.as("doctor_sun", "Sun2024");
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            setPayPassword(server.baseUrl(), token, "123456");
            throw new IllegalStateException("set without a mobile");
        } catch (AssertionError e) {
            assertTrue(e.getMessage().contains("请先绑定手机号"));
        }
        GiftDetailActivity topUp = exchange(6);
        waitFor(() -> toastSays("请完善信息，填写手机号码"));
        assertNull(shadowOf(topUp).peekNextStartedActivity());
        GiftOrderEditActivity edit = confirmExchangeOf(2, "孙医生");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(UserMobileEditActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstAddressWithAPickedRegionIsKeptForTheOrder() throws Exception {
        String token = UserLogin.doctorWang();
        GiftAddressListActivity list = Robolectric.buildActivity(GiftAddressListActivity.class).setup().get();
        waitFor(() -> shows(list, "东华门大街1号协和医院"));
        list.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.affirm).performClick();
        waitFor(() -> !shows(list, "东华门大街1号协和医院"));

        GiftAddressEditActivity edit = exchange(2, GiftAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("王医生");
        ((EditText) edit.findViewById(R.id.edit_contact)).setText("13800138000");
        ((EditText) edit.findViewById(R.id.edit_address)).setText("西什库大街8号");
        edit.findViewById(R.id.layout_region).performClick();
        pickRegion(edit, GiftAddressRegionActivity.class, "北京市", "北京市", "西城区");
        assertTrue(shows(edit, "北京市北京市西城区"));
        edit.findViewById(R.id.button_save).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        GiftOrderEditActivity order = startNext(GiftOrderEditActivity.class);
        waitFor(() -> shows(order, "西什库大街8号"));
        assertTrue(GiftApi.getAddressList(token, "all", "dorvebex").contains("西城区"));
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
