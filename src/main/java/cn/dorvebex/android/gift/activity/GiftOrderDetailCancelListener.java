/*
 * Confirms cancelling the order from the receipt dialog. It disables the tapped button, hides the
 * dialog, cancels any running CancelOrderTask, and starts a new one for activity.orderId.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderDetailCancelListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;
    final Button button;

    GiftOrderDetailCancelListener(GiftOrderDetailActivity giftOrderDetailActivity, Button button) {
        this.activity = giftOrderDetailActivity;
        this.button = button;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The button stays disabled after this tap; nothing here re-enables it.
        this.button.setEnabled(false);
        this.activity.receiptDialog.hide();
        if (this.activity.cancelOrderTask != null) {
            this.activity.cancelOrderTask.cancel(true);
        }
        // The new task replaces the field, so only the latest cancel request is held and can be
        // cancelled later.
        this.activity.cancelOrderTask = this.activity.new CancelOrderTask(this.activity.orderId);
        this.activity.cancelOrderTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
