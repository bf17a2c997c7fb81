/*
 * Click listener for the share dialog's cancel button. It dismisses the activity's shareDialog,
 * then reports the click to Sensors Data.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Cancel button of the share dialog: closes it.
 */
class ShareCancelClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    ShareCancelClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // shareDialog is read at click time, so the activity must have set it before this button
        // can be tapped.
        activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
