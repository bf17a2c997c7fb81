/*
 * Click handler that closes a permission dialog through a RecordToggleClickListener. It re-enables
 * the record button on that listener's activity, dismisses permissionDialog when one exists, and
 * then reports the click to Sensors Data.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class VbDismissClickListener implements View.OnClickListener {
    final RecordToggleClickListener toggleListener;

    VbDismissClickListener(RecordToggleClickListener stopClickView) {
        this.toggleListener = stopClickView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View vbDismissClick) {
        toggleListener.activity.recordButton.setEnabled(true);
        if (toggleListener.activity.permissionDialog != null) {
            toggleListener.activity.permissionDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(vbDismissClick);
    }
}
