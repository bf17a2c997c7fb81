/*
 * Confirms deletion of one address. It cancels any delete task still stored on the activity,
 * closes the confirmation dialog, then starts a new delete task for the address id captured when
 * this listener was built.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AddressDeleteConfirmListener implements View.OnClickListener {
    final GiftAddressListActivity activity;
    final long addressId;

    AddressDeleteConfirmListener(GiftAddressListActivity activity, long addressId) {
        this.activity = activity;
        this.addressId = addressId;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The earlier task is cancelled before the field is overwritten, so it is not left running
        // once nothing refers to it.
        if (activity.deleteTask != null) {
            activity.deleteTask.cancel(true);
        }
        activity.deleteDialog.dismiss();
        activity.deleteTask = activity.new DeleteAddressTask(addressId);
        activity.deleteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
