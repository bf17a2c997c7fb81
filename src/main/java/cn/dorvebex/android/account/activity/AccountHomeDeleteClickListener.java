/*
 * Starts an AddBlacklistTask in "del" mode for userId when clicked, after dismissing the
 * activity's loading dialog and cancelling any earlier blacklist task. The task receives the
 * TextView and success callback given to the constructor and shows progress in the activity's
 * progressView.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.login.task.AddBlacklistTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeDeleteClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;
    final TextView view;
    final long userId;
    final TaskSuccessListener callback;

    AccountHomeDeleteClickListener(AccountHomeOtherActivity activity, TextView view, long userId, TaskSuccessListener callback) {
        this.activity = activity;
        this.view = view;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        // Only one blacklist task is kept on the activity; cancel(true) asks the older one to
        // stop, interrupting it if it is running, before the field is overwritten.
        if (this.activity.blackTask != null) {
            this.activity.blackTask.cancel(true);
        }
        this.activity.blackTask = new AddBlacklistTask(this.activity.context, this.view, "del", this.userId, this.callback);
        this.activity.blackTask.setProgressView(this.activity.progressView);
        this.activity.blackTask.execute(new Void[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
