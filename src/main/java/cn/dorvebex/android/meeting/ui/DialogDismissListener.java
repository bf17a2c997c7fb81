/*
 * General button handler that dismisses the dialog it was given and records the click. The
 * fragment reference is stored, but this click path reads only the dialog.
 */
package cn.dorvebex.android.meeting.ui;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogDismissListener implements View.OnClickListener {
    final MeetingDetailFragment activity;
    final Dialog dialog;

    DialogDismissListener(MeetingDetailFragment activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
