/*
 * Closes the order screen's insufficient dialog, when there is one, and then calls openBindOrWeb.
 * It differs from the cancel listener only in that final call.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderEditDialogCloseListener implements View.OnClickListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderEditDialogCloseListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // insufficientDialog stays null until it is created, so it is checked before dismiss is
        // called.
        if (orderActivity.insufficientDialog != null) {
            orderActivity.insufficientDialog.dismiss();
        }
        orderActivity.openBindOrWeb();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
