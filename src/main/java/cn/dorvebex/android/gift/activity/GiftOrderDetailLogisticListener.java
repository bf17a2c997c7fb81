/*
 * Opens GiftLogisticDetailActivity for the order on this screen. The order id is passed under the
 * lowercase "orderid" extra key. The detail screen stays on top of this one, since this screen is
 * not finished.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderDetailLogisticListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    GiftOrderDetailLogisticListener(GiftOrderDetailActivity giftOrderDetailActivity) {
        this.activity = giftOrderDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, GiftLogisticDetailActivity.class);
        intent.putExtra("orderid", this.activity.orderId);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
