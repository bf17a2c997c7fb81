/*
 * Opens GiftOrderCommentActivity for the order shown on the detail screen, passing its id, the
 * order and its item list. The screen is started for a result with request code 1, and the click
 * is then reported to analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderCommentClickListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    OrderCommentClickListener(GiftOrderDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent mIntent = new Intent(this.activity.context, GiftOrderCommentActivity.class);
        mIntent.putExtra("orderid", this.activity.orderId);
        // The order and the items travel as Serializable bundle extras, so both types must stay
        // Serializable.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("order", this.activity.order);
        mBundle.putSerializable("order_item_list", this.activity.orderItems);
        mIntent.putExtras(mBundle);
        // Request code 1 is the value the detail activity receives back when this screen returns.
        this.activity.startActivityForResult(mIntent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
