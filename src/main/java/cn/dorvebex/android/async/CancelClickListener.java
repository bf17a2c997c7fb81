/*
 * Handles the update dialog's cancel button: it closes the dialog if one exists and then reports
 * the click to the Sensors Data auto-tracking helper.
 */
package cn.dorvebex.android.async;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CancelClickListener implements View.OnClickListener {
    final AppUpdateTask updateTask;

    CancelClickListener(AppUpdateTask updateTask){
    this.updateTask = updateTask;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Guards against a click arriving when no dialog was created.
        if (updateTask.dialog != null) {
            updateTask.dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
