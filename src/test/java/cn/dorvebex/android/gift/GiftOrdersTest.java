package cn.dorvebex.android.gift;

import static cn.dorvebex.android.gift.GiftSteps.gold;
import static cn.dorvebex.android.gift.GiftSteps.setPayPassword;
import static cn.dorvebex.android.gift.GiftSteps.shows;
import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.UserLogin;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.gift.activity.GiftLogisticDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderCommentActivity;
import cn.dorvebex.android.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.android.gift.activity.GiftOrderDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderListActivity;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My orders: list, detail, logistics, confirming receipt, comment, buy again; cancelling gives the coins back, then delete. */
public class GiftOrdersTest extends AppTestBase {

    private static GiftOrderDetailActivity openOrder(long orderId) {
        Intent open = new Intent(app(), GiftOrderDetailActivity.class).putExtra("orderid", orderId);
        return Robolectric.buildActivity(GiftOrderDetailActivity.class, open).setup().get();
    }

    /** Taps the button, then 确定 in the dialog it opens. */
    private static void tapAndConfirm(GiftOrderDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }

    private static int orderField(String token, long orderId, String field) throws Exception {
        return new JSONObject(GiftApi.getMyGiftOrderDetail(token, orderId)).getJSONObject("data").getInt(field);
    }

    @Test
    public void aShippedOrderIsTrackedAndReceived() throws Exception {
        String token = UserLogin.doctorWang();
        GiftOrderListActivity list = Robolectric.buildActivity(GiftOrderListActivity.class).setup().get();
        waitFor(() -> shows(list, "保温杯"));

        Intent track = new Intent(app(), GiftLogisticDetailActivity.class).putExtra("orderid", 900L);
        GiftLogisticDetailActivity logistics = Robolectric.buildActivity(GiftLogisticDetailActivity.class, track).setup().get();
        waitFor(() -> shows(logistics, "顺丰速运") && shows(logistics, "运输中"));

        GiftOrderDetailActivity detail = openOrder(900);
        waitFor(() -> shows(detail, "王医生"));
        tapAndConfirm(detail, R.id.btn_m_order_confirm);
        waitFor(() -> {
            try {
                return orderField(token, 900, "receive_state") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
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

        GiftOrderDetailActivity detail = openOrder(orderId);
        // a new order (state 0) offers 取消订单
        waitFor(() -> shows(detail, "王医生") && detail.findViewById(R.id.btn_cancel_order).getVisibility() == View.VISIBLE);
        tapAndConfirm(detail, R.id.btn_cancel_order);
        waitFor(() -> {
            try {
                return gold(token) == 1500;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, orderField(token, orderId, "isvalid"));

        // a closed order can be deleted
        waitFor(() -> detail.findViewById(R.id.btn_delete_order).getVisibility() == View.VISIBLE);
        tapAndConfirm(detail, R.id.btn_delete_order);
        waitFor(detail::isFinishing);
        assertTrue(GiftApi.getMyGiftOrderDetail(token, orderId).contains("订单不存在"));
    }

    @Test
    public void aReceivedOrderIsCommentedAndBoughtAgain() throws Exception {
        String token = UserLogin.doctorWang();
        GiftApi.confirmReceipt(token, 900);
        GiftOrderDetailActivity detail = openOrder(900);
        View review = detail.findViewById(R.id.btn_m_order_review);
        waitFor(() -> review.getVisibility() == View.VISIBLE);
        review.performClick();
        GiftOrderCommentActivity comment = startNext(GiftOrderCommentActivity.class);
        ListView rows = comment.findViewById(R.id.list);
        View form = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
        ((EditText) form.findViewById(R.id.et_gift_order_comment_input)).setText("包装完好");
        for (int star : new int[]{R.id.iv_rating_image5, R.id.iv_comment_five_starts, R.id.iv_service_rating_image5}) {
            form.findViewById(star).performClick();
        }
        comment.findViewById(R.id.bt_comment_submit).performClick();
        waitFor(() -> {
            try {
                return orderField(token, 900, "comment_state") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // from my orders: the order's page, then 再次购买 there
        GiftOrderListActivity list = Robolectric.buildActivity(GiftOrderListActivity.class).setup().get();
        waitFor(() -> shows(list, "保温杯"));
        ListView orders = list.findViewById(R.id.lv_order_list);
        orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
        GiftOrderDetailActivity page = startNext(GiftOrderDetailActivity.class);
        View again = page.findViewById(R.id.btn_contact_seller);
        waitFor(() -> again.getVisibility() == View.VISIBLE);
        again.performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        GiftOrderEditActivity edit = startNext(GiftOrderEditActivity.class);
        waitFor(() -> shows(edit, "保温杯"));
    }
}
