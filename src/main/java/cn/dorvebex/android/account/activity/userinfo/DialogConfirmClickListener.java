/*
 * Handles the confirm button of the same dialog. It replaces any running send with a fresh
 * SendCodeTask for the code-fill activity's current type, hides the dialog and reports the click.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogConfirmClickListener implements android.view.View.OnClickListener {
    final ShowCodeDialogClickListener dialogListener;

    DialogConfirmClickListener(ShowCodeDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any earlier send task is cancelled first, so sendTask only ever refers to the task
        // started by the latest tap.
        if(dialogListener.activity.sendTask != null)
            dialogListener.activity.sendTask.cancel(true);
        // SendCodeTask is an inner class, so it is created through the activity instance, and it
        // takes the activity's type as its argument.
        dialogListener.activity.sendTask = dialogListener.activity.new SendCodeTask(dialogListener.activity.type);
        dialogListener.activity.sendTask.execute();
        dialogListener.activity.progressDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
