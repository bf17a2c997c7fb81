/*
 * Leaves the order-success screen for the order's detail screen. It logs giftOrderSuccessOrderView
 * to Baidu and Sensors, starts GiftOrderDetailActivity, then finishes itself. The intent carries
 * the activity's orderItems under "order_item_list" and its orderId under "orderid".
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** View order detail. */
class OrderSuccessDetailClickListener implements View.OnClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessDetailClickListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        StatService.onEvent(activity.activity, AnalyticsEvents.giftOrderSuccessOrderView, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.giftOrderSuccessOrderView, null);
        Intent i = new Intent(activity.activity, GiftOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // GiftOrderDetailActivity has to read these exact keys. Renaming one here leaves that
        // extra missing there.
        bundle.putSerializable("order_item_list", activity.orderItems);
        i.putExtras(bundle);
        i.putExtra("orderid", activity.orderId);
        activity.startActivity(i);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
