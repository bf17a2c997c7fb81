/*
 * Click handler that closes the detail activity's visitChooseDialog and records the click with the
 * Sensors Data auto-track helper.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CloseVisitChooseDialogListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    CloseVisitChooseDialogListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Does the same as ClosePopupListener: both dismiss the shared visitChooseDialog field,
        // which must be set first.
        this.activity.visitChooseDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
