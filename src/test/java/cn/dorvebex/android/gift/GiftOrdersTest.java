package cn.dorvebex.android.gift;

import static cn.dorvebex.android.activity.MyTab.tap;
import static cn.dorvebex.android.activity.MyTab.tapTo;
import static cn.dorvebex.android.gift.GiftSteps.checkedIn;
import static cn.dorvebex.android.gift.GiftSteps.tapInDialog;
import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.setPayPassword;
import static cn.dorvebex.android.gift.GiftSteps.shop;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.gift.activity.GiftLogisticDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderCommentActivity;
import cn.dorvebex.android.gift.activity.GiftOrderDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.gift.activity.GiftOrderListActivity;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My orders, from the shop's 我的订单: detail, logistics, confirming receipt, comment, buy again; 待收货 lists shipped orders; cancelling gives the coins back, then delete. */
public class GiftOrdersTest extends AppTestBase {

    /** The shop's 我的订单, once it lists gift. */
    private static GiftOrderListActivity orders(String gift) {
        GiftOrderListActivity list = tapTo(shop(), "我的订单", GiftOrderListActivity.class);
        waitFor(() -> shows(list, gift));
        return list;
    }

    /** The shop's 我的订单, then the order that shows gift. */
    private static GiftOrderDetailActivity openOrder(String gift) {
        return openOrder(orders(gift), gift);
    }

    private static GiftOrderDetailActivity openOrder(GiftOrderListActivity list, String gift) {
        GiftSteps.tap(list, gift);
        return startNext(GiftOrderDetailActivity.class);
    }

    /** A row's button that says word asks the question first, with confirm and 取消; 取消 only closes the question. */
    private static void askedThenKept(GiftOrderListActivity list, String word, String question, String confirm) {
        GiftSteps.tap(list, word);
        View dialog = GiftSteps.dialogSaying(question);
        assertTrue(word + " shows " + texts(dialog), texts(dialog).containsAll(java.util.List.of(question, confirm, "取消")));
        tapInDialog("取消");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the button that says word, then the button of the dialog it opens that says confirm. */
    private static void tapAndConfirm(GiftOrderDetailActivity detail, String word, String confirm) {
        waitFor(() -> shows(detail, word));
        tap(detail, word);
        tapInDialog(confirm);
    }

    private static int orderField(String token, long orderId, String field) throws Exception {
        return new JSONObject(GiftApi.getMyGiftOrderDetail(token, orderId)).getJSONObject("data").getInt(field);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp") // the order's gift rows show below its header
    public void aShippedOrderIsTrackedAndReceived() throws Exception {
        String token = UserLogin.doctorWang();
        GiftOrderListActivity list = orders("保温杯");
        askedThenKept(list, "确认收货", "确认已收到礼品吗？", "确定");
        askedThenKept(list, "删除订单", "确定删除该订单吗？", "删除");
        GiftOrderDetailActivity detail = openOrder(list, "保温杯");
        waitFor(() -> shows(detail, "王医生") && shows(detail, "查看物流"));
        // the order's gift row, below the refresh header and the order's header, opens that gift
        cn.dorvebex.android.gift.activity.GiftDetailActivity gift = tapTo(detail, "保温杯", cn.dorvebex.android.gift.activity.GiftDetailActivity.class);
        waitFor(() -> shows(gift, "保温杯"));
        GiftLogisticDetailActivity logistics = tapTo(detail, "查看物流", GiftLogisticDetailActivity.class);
        waitFor(() -> shows(logistics, "顺丰速运") && shows(logistics, "运输中"));

        tapAndConfirm(detail, "确认收货", "确认收货");
        waitFor(() -> shows(detail, "评价"));
        assertEquals(1, orderField(token, 900, "receive_state"));
        // an order not yet commented opens without an error (its comment is loaded on every visit)
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("暂无评价"));
    }

    @Test
    public void cancellingAnUnsentOrderGivesTheCoinsBack() throws Exception {
        String token = UserLogin.doctorWang();
        setPayPassword(server.baseUrl(), token, "123456");
        OrderInfo order = new OrderInfo();
        order.name = "王医生";
        order.tel = "13800138000";
        order.address = "东华门大街1号";
        OrderItem item = new OrderItem();
        item.gift = new GiftInfo();
        item.gift.giftId = 2L;
        item.count = 1;
        order.items.add(item);
        long orderId = new JSONObject(GiftApi.submitDirectOrder(token, order, "123456")).getLong("orderid");
        assertEquals(1200, gold(token));

        // a new order (state 0) offers 取消订单, on the list and on its page
        GiftOrderListActivity list = orders("便携充电宝");
        askedThenKept(list, "取消订单", "确定取消该订单吗？", "确定");
        checkedIn(token);
        assertEquals(1200 + 5, gold(token)); // and the start's 签到
        // 待收货 lists the shipped order (保温杯), not the new one, which is not shipped yet
        tap(list, "待收货");
        waitFor(() -> shows(list, "保温杯") && !shows(list, "便携充电宝"));
        tap(list, "全部");
        waitFor(() -> shows(list, "便携充电宝"));
        GiftOrderDetailActivity detail = openOrder(list, "便携充电宝");
        tapAndConfirm(detail, "取消订单", "确定");
        waitFor(() -> {
            try {
                return gold(token) == 1500 + 5;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, orderField(token, orderId, "isvalid"));

        // a closed order can be deleted
        tapAndConfirm(detail, "删除订单", "删除订单");
        waitFor(detail::isFinishing);
        assertTrue(GiftApi.getMyGiftOrderDetail(token, orderId).contains("订单不存在"));
    }

    @Test
    public void aReceivedOrderIsCommentedAndBoughtAgain() throws Exception {
        String token = UserLogin.doctorWang();
        GiftApi.confirmReceipt(token, 900);
        GiftOrderDetailActivity detail = openOrder("保温杯");
        waitFor(() -> shows(detail, "评价"));
        GiftOrderCommentActivity comment = tapTo(detail, "评价", GiftOrderCommentActivity.class);
        ListView rows = comment.findViewById(R.id.list);
        waitFor(() -> rows.getChildCount() > 0);
        View form = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) form.findViewById(R.id.et_gift_order_comment_input)).setText("包装完好");
        for (int star : new int[]{R.id.iv_rating_image5, R.id.iv_comment_five_starts, R.id.iv_service_rating_image5}) {
            touch(form.findViewById(star));
        }
        tap(comment, "提交评价");
        waitFor(() -> {
            try {
                return orderField(token, 900, "comment_state") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // back on the order's page: 再次兑换
        tap(detail, "再次兑换");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        GiftOrderEditActivity edit = startNext(GiftOrderEditActivity.class);
        waitFor(() -> shows(edit, "保温杯"));
    }
}
