/*
 * Handles the confirm button of the unfollow dialog. It closes the activity's dialog, cancels any
 * follow task still running on the activity, and starts a new "del" task for the stored id,
 * reporting to the stored listener.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.login.task.AddBlacklistTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteGroupClickListener implements View.OnClickListener {

    /**
     * This is the owning screen. Its dialog, task field and loading view are read and replaced
     * here.
     */
    final TopicPostListActivity activity;
    final View view;
    final long groupId;
    final TaskSuccessListener post;

    DeleteGroupClickListener(TopicPostListActivity activity, View view, long groupId, TaskSuccessListener post) {
        this.activity = activity;
        this.view = view;
        this.groupId = groupId;
        this.post = post;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        // The activity holds only one follow task at a time, so an earlier request is cancelled
        // before the field is overwritten and only the latest request reports back.
        if (activity.blacklistTask != null)
            activity.blacklistTask.cancel(true);
        // "del" unfollows the thread's author, using the id captured when the dialog was built.
        activity.blacklistTask = new AddBlacklistTask(activity.activity, view, "del", groupId, post);
        // The activity's loading view is handed to the task before it runs.
        activity.blacklistTask.setProgressView(activity.loadingView);
        activity.blacklistTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
