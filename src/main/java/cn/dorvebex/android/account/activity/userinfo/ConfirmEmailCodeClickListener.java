/*
 * Handles the confirm button of the email verification dialog. It cancels any pending send-code
 * request, starts a new SendCodeTask on the owning activity, and dismisses the dialog. The
 * activity is reached through the listener that built the dialog, so the sendCodeTask and dialog
 * fields it uses are the activity's own.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ConfirmEmailCodeClickListener implements View.OnClickListener {
    final ShowEmailDialogClickListener dialogHolder;

    ConfirmEmailCodeClickListener(ShowEmailDialogClickListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (dialogHolder.activity.sendCodeTask != null) {
            dialogHolder.activity.sendCodeTask.cancel(true);
        }
        dialogHolder.activity.sendCodeTask = dialogHolder.activity.new SendCodeTask();
        dialogHolder.activity.sendCodeTask.execute();
        dialogHolder.activity.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
