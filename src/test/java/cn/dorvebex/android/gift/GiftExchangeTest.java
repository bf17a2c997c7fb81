package cn.dorvebex.android.gift;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.checkedIn;
import static cn.dorvebex.android.gift.GiftSteps.dialogSaying;
import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.pickRegion;
import static cn.dorvebex.android.gift.GiftSteps.setPayPassword;
import static cn.dorvebex.android.gift.GiftSteps.shop;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.tapInDialog;
import static cn.dorvebex.android.gift.GiftSteps.toastSays;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MyTab;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.account.activity.userinfo.UserMobileCodeFillActivity;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.gift.activity.GiftAddressEditActivity;
import cn.dorvebex.android.gift.activity.GiftAddressListActivity;
import cn.dorvebex.android.gift.activity.GiftAddressRegionActivity;
import cn.dorvebex.android.gift.activity.GiftDetailActivity;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.gift.activity.GiftOrderSuccessActivity;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.guideline.activity.GuideLogin;
import cn.dorvebex.android.model2.UserAddress;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Exchange a gift with coins, from the shop: detail, address and region, order confirmation, pay password (needs a bound mobile), success. */
public class GiftExchangeTest extends AppTestBase {

    /** From the shop (home tab, 麦粒商城) to the gift's detail, and 立即兑换 there once it has loaded. */
    private static GiftDetailActivity exchange(String gift) {
        GiftHomeActivity shop = shop();
        waitFor(() -> shows(shop, gift));
        GiftDetailActivity detail = tapTo(shop, gift, GiftDetailActivity.class);
        View buy = detail.findViewById(R.id.buy_button_2);
        waitFor(() -> buy.isShown() && buy.isEnabled() && detail.findViewById(R.id.favorite_button).isEnabled());
        tap(detail, "立即兑换");
        return detail;
    }

    /** Taps 立即兑换 and returns the screen it opens. */
    private static <T extends Activity> T exchange(String gift, Class<T> next) {
        GiftDetailActivity detail = exchange(gift);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return startNext(next);
    }

    /**
     * From the gift's detail to the order confirmation with the address of name, then 确认兑换 once the screen has
     * loaded the user's info too (it loads beside the address and shows nothing, but 去设置 reads its mobile binding).
     */
    private GiftOrderEditActivity confirmExchangeOf(String gift, String name) {
        GiftOrderEditActivity edit = exchange(gift, GiftOrderEditActivity.class);
        waitFor(() -> shows(edit, name) && ReflectionHelpers.getField(edit, "userInfo") != null);
        tap(edit.findViewById(R.id.confirm_button_2), "确认兑换"); // the button, not the title that says the same
        return edit;
    }

    private static void enterPayPassword(GiftOrderEditActivity edit, String digits) {
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        Dialog pay = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Pay")).getDialog();
        int[] keys = {R.id.tv_key_0, R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_3, R.id.tv_key_4,
                R.id.tv_key_5, R.id.tv_key_6, R.id.tv_key_7, R.id.tv_key_8, R.id.tv_key_9};
        for (char c : digits.toCharArray()) {
            touch(pay.findViewById(keys[c - '0']));
        }
    }

    @Test
    public void anExchangeSpendsCoinsFromTheBalance() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        GiftOrderEditActivity edit = confirmExchangeOf("便携充电宝", "王医生");
        // the confirmation shows the order's total whole, on the screen, between the gifts and 确认兑换
        View total = edit.findViewById(R.id.total_text);
        Rect seen = new Rect();
        Rect button = new Rect();
        edit.findViewById(R.id.confirm_button_2).getGlobalVisibleRect(button);
        assertTrue("the total is " + total.getHeight() + "px high", total.getHeight() > 0 && total.getGlobalVisibleRect(seen)
                && seen.height() == total.getHeight() && seen.bottom <= button.top);
        assertEquals("300", ((android.widget.TextView) total).getText().toString());
        android.view.ViewGroup line = (android.view.ViewGroup) total.getParent(); // read as 合计：300麦粒, each word shown
        assertEquals(java.util.List.of("合计：", "300", "麦粒"), texts(line));
        assertTrue(MyTab.find(line, "合计：") != null && MyTab.find(line, "麦粒") != null);
        enterPayPassword(edit, "123456");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        GiftOrderSuccessActivity done = startNext(GiftOrderSuccessActivity.class);
        waitFor(() -> shows(done, "东华门大街1号协和医院"));
        checkedIn(token);
        assertEquals(1500 + 5 - 300, gold(token)); // the seeded 1500, the start's 签到 and the gift
    }

    /** The pay password's keypad: rows 1 2 3, 4 5 6, 7 8 9, then 0 and ⌫. */
    @Test
    public void thePayKeypadHasRowsOfThree() throws Exception {
        setPayPassword(server.baseUrl(), UserLogin.doctorWang(), "123456");
        GiftOrderEditActivity edit = confirmExchangeOf("便携充电宝", "王医生");
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        Dialog pay = ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("Pay")).getDialog();
        java.util.List<java.util.List<String>> rows = new java.util.ArrayList<>();
        for (int key : new int[]{R.id.tv_key_1, R.id.tv_key_4, R.id.tv_key_7, R.id.tv_key_0}) {
            rows.add(texts((View) pay.findViewById(key).getParent()));
        }
        assertEquals(java.util.List.of(java.util.List.of("1", "2", "3"), java.util.List.of("4", "5", "6"),
                java.util.List.of("7", "8", "9"), java.util.List.of("0", "⌫")), rows);
    }

    @Test
    public void aWrongPayPasswordSpendsNothing() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        GiftOrderEditActivity edit = confirmExchangeOf("便携充电宝", "王医生");
        enterPayPassword(edit, "111111");
        dialogSaying("支付密码错误，请重新输入");
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("Pay") == null);
        assertNull(shadowOf(edit).peekNextStartedActivity());
        checkedIn(token);
        assertEquals(1500 + 5, gold(token)); // the seeded 1500 and the start's 签到
    }

    @Test
    public void withoutAPayPasswordTheUserIsAskedToSetOne() throws Exception {
        String token = UserLogin.doctorWang();
        GiftOrderEditActivity edit = confirmExchangeOf("便携充电宝", "王医生");
        dialogSaying("兑换礼品需要支付密码，请先设置");
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("Pay"));
        checkedIn(token);
        assertEquals(1500 + 5, gold(token)); // the seeded 1500 and the start's 签到
        // 去设置 opens the server's pay-password page for this user
        tapInDialog("去设置");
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
        GiftDetailActivity topUp = exchange("话费充值50元");
        waitFor(() -> toastSays("请完善信息，填写手机号码"));
        assertNull(shadowOf(topUp).peekNextStartedActivity());
        confirmExchangeOf("便携充电宝", "孙医生");
        dialogSaying("兑换礼品需要支付密码，请先设置");
        tapInDialog("去设置"); // a mobile is bound first
        UserMobileEditActivity bind = startNext(UserMobileEditActivity.class);
        ((EditText) bind.findViewById(R.id.mobile_edit)).setText("13600136000");
        tap(bind, "下一步");
        UserMobileCodeFillActivity fill = startNext(UserMobileCodeFillActivity.class);
        EditText code = fill.findViewById(R.id.code_input);
        assertEquals("请输入验证码", String.valueOf(code.getHint())); // the code box says what goes in it
        tap(fill, "重新获取验证码"); // a second code, sent from the dialog's 发送验证码, replaces the first
        tapInDialog("发送验证码");
        waitFor(() -> server.store().counters.get("sms.13600136000") == 2);
        code.setText(server.store().smsCodes.get("13600136000"));
        tap(fill, "提交");
        waitFor(() -> "13600136000".equals(server.store().users.get(10L).mobile));
    }

    @Test
    public void aFirstAddressWithAPickedRegionIsKeptForTheOrder() throws Exception {
        String token = UserLogin.doctorWang();
        // the order's address opens my addresses: delete the only one
        GiftOrderEditActivity order = exchange("便携充电宝", GiftOrderEditActivity.class);
        waitFor(() -> shows(order, "东华门大街1号协和医院"));
        GiftSteps.tap(order, "东华门大街1号协和医院");
        GiftAddressListActivity list = startNext(GiftAddressListActivity.class);
        waitFor(() -> shows(list, "东华门大街1号协和医院"));
        tap(list, "删除");
        dialogSaying("确认删除此地址");
        tapInDialog("删除");
        waitFor(() -> !shows(list, "东华门大街1号协和医院"));

        // with no address, 立即兑换 asks for one first
        GiftAddressEditActivity edit = exchange("便携充电宝", GiftAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("王医生");
        ((EditText) edit.findViewById(R.id.edit_contact)).setText("13800138000");
        ((EditText) edit.findViewById(R.id.edit_address)).setText("西什库大街8号");
        tap(edit, "所在地区");
        pickRegion(edit, GiftAddressRegionActivity.class, "北京市", "北京市", "西城区");
        assertTrue(shows(edit, "北京市北京市西城区"));
        tap(edit, "保存");
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        GiftOrderEditActivity next = startNext(GiftOrderEditActivity.class);
        waitFor(() -> shows(next, "西什库大街8号"));
        assertTrue(GiftApi.getAddressList(token, "all", "dorvebex").contains("西城区"));
    }

    /** With three addresses the list takes what height is left: 新增收货地址 stays shown below it and opens the new-address form. */
    @Test
    public void threeAddressesStillOfferANewOne() throws Exception {
        String token = UserLogin.doctorWang();
        for (String street : new String[]{"西什库大街8号", "大栅栏街12号"}) {
            UserAddress a = new UserAddress();
            a.realName = "王医生";
            a.mobile = "13800138000";
            a.region = "110000,北京,110100,北京市,110102,西城区";
            a.address = street;
            GiftApi.saveAddress(token, a);
        }
        GiftOrderEditActivity order = exchange("便携充电宝", GiftOrderEditActivity.class);
        waitFor(() -> shows(order, "东华门大街1号协和医院"));
        GiftSteps.tap(order, "东华门大街1号协和医院");
        GiftAddressListActivity list = startNext(GiftAddressListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        // the three addresses are in the list (they need not all fit on the screen), and it is laid out
        waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3
                && shows(list, "东华门大街1号协和医院") && !rows.isLayoutRequested());
        View add = list.findViewById(R.id.text_button);
        Rect seen = new Rect();
        assertTrue("新增收货地址 is " + add.getHeight() + "px high", add.getHeight() > 0 && add.getGlobalVisibleRect(seen)
                && seen.height() == add.getHeight() && seen.bottom <= list.getWindow().getDecorView().getHeight());
        tap(list, "新增收货地址");
        startNext(GiftAddressEditActivity.class);
    }

    /** With the only address deleted and the list pulled to refresh (it comes back empty), a new address still joins the list. */
    @Test
    public void anAddressAddedToAnEmptiedListShowsInIt() {
        UserLogin.doctorWang();
        GiftOrderEditActivity order = exchange("便携充电宝", GiftOrderEditActivity.class);
        waitFor(() -> shows(order, "东华门大街1号协和医院"));
        GiftSteps.tap(order, "东华门大街1号协和医院");
        GiftAddressListActivity list = startNext(GiftAddressListActivity.class);
        waitFor(() -> shows(list, "东华门大街1号协和医院"));
        tap(list, "删除");
        tapInDialog("删除");
        waitFor(() -> !shows(list, "东华门大街1号协和医院"));
        drag(list.findViewById(R.id.list_view), 0.5f, 0.02f, 0.5f, 0.7f); // pulled down to refresh
        tap(list, "新增收货地址");
        GiftAddressEditActivity edit = startNext(GiftAddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("王医生");
        ((EditText) edit.findViewById(R.id.edit_contact)).setText("13800138000");
        ((EditText) edit.findViewById(R.id.edit_address)).setText("西什库大街8号");
        tap(edit, "所在地区");
        pickRegion(edit, GiftAddressRegionActivity.class, "北京市", "北京市", "西城区");
        tap(edit, "保存");
        waitFor(() -> edit.isFinishing());
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> shows(list, "西什库大街8号"));
    }

    /** A province picked again after backing out of its cities is still the province: the cities, then the districts, follow. */
    @Test
    public void aProvincePickedAgainLeadsToItsCities() {
        UserLogin.doctorWang();
        GiftOrderEditActivity order = exchange("便携充电宝", GiftOrderEditActivity.class);
        waitFor(() -> shows(order, "东华门大街1号协和医院"));
        GiftSteps.tap(order, "东华门大街1号协和医院");
        GiftAddressListActivity list = startNext(GiftAddressListActivity.class);
        tap(list, "新增收货地址");
        GiftAddressEditActivity edit = startNext(GiftAddressEditActivity.class);
        tap(edit, "所在地区");
        int picking = shadowOf(edit).getNextStartedActivityForResult().requestCode;
        GiftAddressRegionActivity provinces = startNext(GiftAddressRegionActivity.class);
        GiftSteps.tap(provinces, "北京市");
        shadowOf(provinces).getNextStartedActivityForResult();
        tap(startNext(GiftAddressRegionActivity.class), "返回"); // out of the cities, back to the provinces
        GiftSteps.tap(provinces, "北京市");
        pickRegion(provinces, GiftAddressRegionActivity.class, "北京市", "西城区");
        // the picker's levels differ only in extras, so their result goes back by its request code (as GiftSteps.pickRegion does)
        ReflectionHelpers.callInstanceMethod(edit, "onActivityResult", ClassParameter.from(int.class, picking),
                ClassParameter.from(int.class, shadowOf(provinces).getResultCode()), ClassParameter.from(Intent.class, shadowOf(provinces).getResultIntent()));
        assertTrue(shows(edit, "北京市北京市西城区"));
    }

    @Test
    public void tooFewCoinsOffersTheCoinTasks() {
        UserLogin.doctorWang();
        GiftHomeActivity shop = shop();
        waitFor(() -> shows(shop, "临床诊疗指南全集"));
        GiftDetailActivity detail = tapTo(shop, "临床诊疗指南全集", GiftDetailActivity.class);
        View earn = detail.findViewById(R.id.confirm_button_3);
        waitFor(() -> earn.isShown() && earn.isEnabled());
        assertTrue(detail.findViewById(R.id.buy_button_2).getVisibility() != View.VISIBLE);
        tapTo(detail, "麦粒不足，去赚麦粒", GoldCoinTaskListActivity.class);
    }
}
