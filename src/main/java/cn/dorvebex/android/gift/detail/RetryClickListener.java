/*
 * Confirms receipt of one order item when its button is tapped. It starts a ConfirmReceiptTask for
 * the position and item id given at construction.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryClickListener implements View.OnClickListener {
    final OrderListFragment fragment;
    final Button btnRetry;
    final int position;
    final long itemId;


    RetryClickListener(OrderListFragment orderListFragment, Button button, int position, long itemId){
        fragment=orderListFragment;
        btnRetry=button;
        this.position=position;
        this.itemId=itemId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The button is disabled at once, so a second tap cannot start a duplicate request.
        btnRetry.setEnabled(false);
        fragment.receiveDialog.hide();
        // Any earlier confirm task is cancelled, so only this one delivers its result.
        if(fragment.confirmTask!=null){
            fragment.confirmTask.cancel(true);
        }
        fragment.confirmTask=fragment.new ConfirmReceiptTask(position,itemId);
        fragment.confirmTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
