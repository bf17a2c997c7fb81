/*
 * Confirms cancelling one order by disabling the tapped button, hiding cancelDialog and starting a
 * CancelOrderTask for the captured position and order id. The new task replaces the one in the
 * fragment's shared cancelTask field.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StartTaskClickListener implements View.OnClickListener {
    final OrderListFragment owner;

    final Button btn;

    final int position;

    final long orderId;

    StartTaskClickListener(OrderListFragment owner, Button btn, int position, long orderId) {
        this.owner = owner;
        this.btn = btn;
        this.position = position;
        this.orderId = orderId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Disabling the button first stops further taps on it from queuing more tasks.
        this.btn.setEnabled(false);
        this.owner.cancelDialog.hide();
        // cancel any running task before starting a new one
        if (this.owner.cancelTask != null) {
            this.owner.cancelTask.cancel(true);
        }
        OrderListFragment owner = this.owner;
        // owner.new is needed because the task is an inner class of the fragment; the field is set
        // before execute() so a later click can cancel it.
        owner.cancelTask = owner.new CancelOrderTask(this.position, this.orderId);
        this.owner.cancelTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
