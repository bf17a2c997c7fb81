/*
 * Submits the order from the order edit screen. After logging the click to both analytics
 * services, it checks in order: a mobile number for virtual goods, an address for physical goods,
 * and at least one display item. The first failure shows a toast and returns. Otherwise it builds
 * activity.orderDraft from the items and contact fields, then starts a PayPasswordStatusTask whose
 * GiftOrderSubmitCallback opens the unavailable, pay or auth dialog.
 */
package cn.dorvebex.android.gift.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.PayPasswordStatusTask;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class GiftOrderSubmitListener implements View.OnClickListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderSubmitListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        StatService.onEvent(orderActivity.context, AnalyticsEvents.giftOrderCommitClick, "gift", 1);
        SensorsDataAPI.sharedInstance(orderActivity.context).track(AnalyticsEvents.giftOrderCommitClick, null);
        // 校验用户信息
        if (orderActivity.virtualType > 0 && TextUtils.isEmpty(orderActivity.userMobile)) {
            ToastUtil.showToast(orderActivity, "\u8bf7\u5b8c\u5584\u4fe1\u606f\uff0c\u586b\u5199\u624b\u673a\u53f7\u7801");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 校验地址信息
        if (orderActivity.virtualType == 0 && orderActivity.address == null) {
            ToastUtil.showToast(orderActivity, "\u672a\u6dfb\u52a0\u6536\u8d27\u5730\u5740");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 校验商品信息
        if (orderActivity.displayItems == null || orderActivity.displayItems.size() == 0) {
            ToastUtil.showToast(orderActivity, "\u65e0\u5546\u54c1\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u5546\u54c1");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The items are copied into a new list, so later add or remove calls on displayItems do
        // not change the draft's list.
        ArrayList<OrderItem> submitItems = new ArrayList<OrderItem>();
        submitItems.addAll(orderActivity.displayItems);
        // Each click builds a new draft that replaces any earlier one.
        orderActivity.orderDraft = new OrderInfo();
        orderActivity.orderDraft.thirdType = orderActivity.thirdType;
        orderActivity.orderDraft.items = submitItems;

        // An empty thirdType means the regular flow, split by virtualType. Otherwise all three
        // fields come from address, with region and address joined by a semicolon, so region R and
        // address A give "R;A".
        if (TextUtils.isEmpty(orderActivity.thirdType)) {
            if (orderActivity.virtualType == 0) { // 实体订单
                orderActivity.orderDraft.name = orderActivity.address.realName;
                orderActivity.orderDraft.tel = orderActivity.address.mobile;
                // Physical orders take the address text from the on-screen addressText view rather
                // than from the address object. The earlier check has already ensured address is
                // set.
                orderActivity.orderDraft.address = orderActivity.addressText.getText().toString();
            } else { // 虚拟商品订单

                // Virtual orders use the account's mobile number and fall back to empty strings
                // when no address is chosen.
                orderActivity.orderDraft.name = orderActivity.address != null ? orderActivity.address.realName : "";
                orderActivity.orderDraft.tel = orderActivity.userMobile;
                orderActivity.orderDraft.address = orderActivity.address != null ? orderActivity.address.address : "";
            }
        } else {
            orderActivity.orderDraft.name = orderActivity.address.realName;
            orderActivity.orderDraft.tel = orderActivity.address.mobile;
            orderActivity.orderDraft.address = orderActivity.address.region + ";" + orderActivity.address.address;
        }

        // 是否设置支付密码
        GiftOrderSubmitCallback callback = new GiftOrderSubmitCallback(this);
        // Cancelling any running status task first keeps only one check in flight at a time.
        if (orderActivity.loadTask != null) {
            orderActivity.loadTask.cancel(true);
        }
        orderActivity.loadTask = new PayPasswordStatusTask(orderActivity.context, orderActivity.userToken, callback);
        orderActivity.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
