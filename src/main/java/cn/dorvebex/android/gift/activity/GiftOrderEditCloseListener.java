/*
 * Dismisses the order screen's notice dialog, if one exists, and then calls openBindOrWeb on the
 * order edit activity.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderEditCloseListener implements View.OnClickListener {
    final GiftOrderEditActivity orderActivity;

    GiftOrderEditCloseListener(GiftOrderEditActivity activity) {
        orderActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The null check covers clicks before the dialog has been created. Dismissing first
        // ensures the dialog is gone before openBindOrWeb runs.
        if (orderActivity.noticeDialog != null) {
            orderActivity.noticeDialog.dismiss();
        }
        orderActivity.openBindOrWeb();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
