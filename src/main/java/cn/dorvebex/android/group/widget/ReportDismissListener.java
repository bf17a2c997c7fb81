/*
 * Closes the report sheet when its cancel control is tapped, then reports the click to Sensors
 * analytics.
 */
package cn.dorvebex.android.group.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReportDismissListener implements View.OnClickListener{
    final ReportDialog reportDialog;
    ReportDismissListener(ReportDialog reportDialog){
        this.reportDialog=reportDialog;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The sheet is dismissed without calling resetDialog, so the chosen tag and typed text
        // remain unless the host resets them.
        reportDialog.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
