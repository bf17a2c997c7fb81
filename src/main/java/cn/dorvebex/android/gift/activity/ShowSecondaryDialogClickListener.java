/*
 * Builds a new cancel dialog with createCancelDialog on every click, stores it in the order detail
 * activity's cancelDialog field, shows it, and records the click for analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShowSecondaryDialogClickListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    ShowSecondaryDialogClickListener(GiftOrderDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        GiftOrderDetailActivity giftOrderDetailActivity = this.activity;
        // The field is overwritten on each click, so any earlier dialog is no longer referenced
        // from it.
        giftOrderDetailActivity.cancelDialog = giftOrderDetailActivity.createCancelDialog();
        this.activity.cancelDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
