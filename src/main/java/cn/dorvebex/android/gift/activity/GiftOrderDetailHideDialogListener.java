/*
 * Dismisses the order detail's receipt dialog with Dialog.hide(). hide() keeps the dialog object,
 * so the same receiptDialog can be shown again.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftOrderDetailHideDialogListener implements View.OnClickListener {
    final GiftOrderDetailActivity activity;

    GiftOrderDetailHideDialogListener(GiftOrderDetailActivity giftOrderDetailActivity) {
        this.activity = giftOrderDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.receiptDialog.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
