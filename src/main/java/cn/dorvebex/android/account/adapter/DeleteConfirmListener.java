/*
 * Confirm-button handler for the dialog built by FollowUserAdapter.showDeleteDialog. It closes the
 * adapter's current dialog, then starts an AddBlacklistTask with the "del" action for the stored
 * user id, passing along the row's icon and result callback.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.login.task.AddBlacklistTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteConfirmListener implements View.OnClickListener {
    final FollowUserAdapter adapter;
    final View anchorView;
    final long userId;
    final TaskSuccessListener callback;

    DeleteConfirmListener(FollowUserAdapter followUserAdapter, View anchor, long id, TaskSuccessListener listener) {
        adapter = followUserAdapter;
        anchorView = anchor;
        userId = id;
        callback = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog field holds the dialog showDeleteDialog just created, so closing it first
        // removes the prompt before the task runs.
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }

        (new AddBlacklistTask(adapter.context, anchorView, "del", userId, callback)).execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
