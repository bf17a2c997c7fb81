/*
 * Replaces whatever task the activity holds in caseListTask with a new PostDataTask that carries
 * the action "del", the viewer's userId and the case author's userId, shows the activity's
 * loadingView while that task runs, and then closes the confirmation dialog.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.community.task.PostDataTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Unfollows the shown case's author: a "del" request through PostDataTask. The result goes to
 * actionListener.
 */
class DeleteCaseListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    DeleteCaseListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Asks any earlier request to stop before the field is overwritten, since its reference is
        // lost after that.
        if (activity.caseListTask != null) {
            activity.caseListTask.cancel(true);
        }
        activity.caseListTask = new PostDataTask(
                activity.context,
                activity.followView,
                "del",
                activity.userId,
                activity.caseDetail.userId,
                activity.actionListener);
        activity.caseListTask.setLoadingView(activity.loadingView);
        activity.caseListTask.execute();
        // The dialog is dismissed only after the new task has started.
        activity.confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
