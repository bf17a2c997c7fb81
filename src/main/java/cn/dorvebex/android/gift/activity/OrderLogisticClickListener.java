/*
 * Opens GiftLogisticDetailActivity for the current order, passing only its id under "orderid" and
 * expecting no result, then records the click for analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderLogisticClickListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    OrderLogisticClickListener(GiftOrderDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent mIntent = new Intent(this.activity.context, GiftLogisticDetailActivity.class);
        // The comment screen listener uses the same "orderid" key for the same value.
        mIntent.putExtra("orderid", this.activity.orderId);
        this.activity.startActivity(mIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
