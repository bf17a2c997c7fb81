/*
 * Generic click handler that dismisses whichever Dialog was passed in at construction, then
 * reports the click to the analytics helper.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissDialogListener implements View.OnClickListener {
    final MessageDetailActivity activity;
    final Dialog dialog;

    DismissDialogListener(MessageDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is fixed per instance, so one listener class can serve any dialog the
        // activity builds.
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
