/*
 * Confirm button of the block dialog on the blocked-users list. It carries the row view, position
 * and callback captured by BlackUserItemClickListener. It closes the dialog and starts a
 * BlackUserUpdateTask with the add action for that row.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BlackUserConfirmClickListener implements View.OnClickListener {
    final BlackUserItemClickListener parent;
    final View view;
    final int position;
    final TaskSuccessListener callback;

    BlackUserConfirmClickListener(BlackUserItemClickListener parent, View view, int position, TaskSuccessListener callback) {
        this.parent = parent;
        this.view = view;
        this.position = position;
        this.callback = callback;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // loadingDialog holds the confirm dialog that BlackUserItemClickListener stored there, not
        // a progress dialog.
        parent.activity.loadingDialog.dismiss();
        // The new task replaces activity.updateTask. BlackUserItemClickListener already cancelled
        // any earlier task before showing the dialog.
        parent.activity.updateTask = parent.activity.new BlackUserUpdateTask(this.view, position, "add", this.callback);
        parent.activity.updateTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
