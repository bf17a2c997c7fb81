/*
 * Handles the cancel button of the confirmation dialog that ShowCodeDialogClickListener builds: it
 * hides the dialog and then reports the click to the analytics helper.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogCancelClickListener implements android.view.View.OnClickListener {
    final ShowCodeDialogClickListener dialogListener;

    DialogCancelClickListener(ShowCodeDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is only dismissed, not cleared from the field, so the next tap shows the same
        // instance again.
        dialogListener.activity.progressDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
