/*
 * Builds a new delete dialog with createDeleteDialog on every click, stores it in the order detail
 * activity's deleteDialog field, shows it, and records the click for analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShowTertiaryDialogClickListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    ShowTertiaryDialogClickListener(GiftOrderDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        GiftOrderDetailActivity giftOrderDetailActivity = this.activity;
        // The field is overwritten on each click, so any earlier dialog is no longer referenced
        // from it.
        giftOrderDetailActivity.deleteDialog = giftOrderDetailActivity.createDeleteDialog();
        this.activity.deleteDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
