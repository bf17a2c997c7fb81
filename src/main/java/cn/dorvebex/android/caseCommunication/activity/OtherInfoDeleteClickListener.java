/*
 * Closes the activity's confirm dialog if one exists, then starts an AddBlacklistTask in del mode
 * for the given id. The stored TextView and callback are passed through to the task.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.async.TaskSuccessListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OtherInfoDeleteClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;
    /**
     * Target view for the task. The onClick parameter of the same name hides this field, so the
     * task is built with this.view while the clicked view is what gets tracked.
     */
    final TextView view;
    final long id;
    final TaskSuccessListener callback;

    OtherInfoDeleteClickListener(OtherInfoActivity activity, TextView view, long id, TaskSuccessListener callback) {
        this.activity = activity;
        this.view = view;
        this.id = id;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
        }
        new AddBlacklistTask(activity.context, this.view, "del", id, callback).execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
