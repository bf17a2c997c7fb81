/*
 * Cancel button of the delete confirmation dialog: it only dismisses the dialog, so no delete task
 * is created and the list stays as it is.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AddressListDialogCancelListener implements View.OnClickListener {
    final GiftAddressListActivity activity;

    AddressListDialogCancelListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // This is the dialog the row listener stored after building it with showDeleteDialog, so
        // it is set before this button can be pressed.
        activity.deleteDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
