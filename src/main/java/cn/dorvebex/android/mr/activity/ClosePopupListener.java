/*
 * Click handler that dismisses the detail activity's visitChooseDialog and then reports the click
 * to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClosePopupListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    ClosePopupListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // visitChooseDialog is read without a check, so it must already exist when this listener
        // fires.
        this.activity.visitChooseDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
