/*
 * Starts an exchange of the gift shown on the detail screen. After logging the click, it checks in
 * order: network, login, stock for activity.currentState units, then gold balance. Each failure
 * shows a toast or opens login and returns. On success it replaces activity.orderItems with a
 * one-item list and starts a new OrderCheckTask for the gift's thirdType, cancelling any task
 * still running, so the flow continues in that task.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model2.OrderItem;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class GiftExchangeClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftExchangeClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.giftDetailBuyClick, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftDetailBuyClick, null);

        //无网络
        boolean network = NetworkUtil.getNetworkType(activity.context) != 0;
        if (!network) {
            ToastUtil.showToast(activity, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 未登录
        if (!activity.loggedIn) {
            Intent i = LoginHelper.loginIntent(activity.context, "gift_goods_detail", null, null);
            if (i != null) {
                activity.startActivityForResult(i, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 库存数量不足
        if (!activity.gift.canPurchase(activity.currentState)) {
            ToastUtil.showToast(activity, "\u5151\u6362\u6570\u91cf\u8d85\u8fc7\u5e93\u91cf");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int priceGoldCoin = activity.gift.goldCoin;
        // An event price, when present, overrides the regular goldCoin price, and its boxed
        // goldCoin is unboxed with intValue.
        if (activity.gift.eventPrice != null) {
            priceGoldCoin = activity.gift.eventPrice.goldCoin.intValue();
        }
        // 金币不足
        if (activity.currentState * priceGoldCoin > activity.userGold) {
            ToastUtil.showToast(activity, "\u9ea6\u7c92\u4e0d\u591f\uff0c\u8bf7\u53bb\u8d5a\u9ea6\u7c92");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 成功将商品加入订单
        OrderItem orderItem = new OrderItem();
        orderItem.gift = activity.gift;
        // The stored unit price is the same one used in the balance check, so an event price
        // carries into the order.
        orderItem.priceGoldCoin = priceGoldCoin;
        orderItem.count = activity.currentState;
        // A new list is created on each call, so the order holds only this gift and any earlier
        // items are dropped.
        activity.orderItems = new ArrayList<OrderItem>();
        activity.orderItems.add(orderItem);

        // Cancelling first keeps at most one check in flight, so a quick double tap does not leave
        // two tasks running.
        if (activity.orderCheckTask != null) {
            activity.orderCheckTask.cancel(true);
        }
        // OrderCheckTask is an inner class of the activity, which is why it is created with the
        // activity.new form.
        activity.orderCheckTask = activity.new OrderCheckTask(activity.gift.thirdType);
        activity.orderCheckTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
