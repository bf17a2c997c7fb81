/*
 * Reloads the order detail by cancelling any running PrepareEditTask and starting a fresh one with
 * activity.order.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderDetailReloadListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    GiftOrderDetailReloadListener(GiftOrderDetailActivity giftOrderDetailActivity) {
        this.activity = giftOrderDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.activity.prepareEditTask != null) {
            // The earlier task is cancelled first, and the field then points only at the new one,
            // so repeated taps leave a single tracked task.
            this.activity.prepareEditTask.cancel(true);
        }
        this.activity.prepareEditTask = this.activity.new PrepareEditTask(this.activity.order);
        this.activity.prepareEditTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
