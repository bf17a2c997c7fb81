/*
 * Sends a report for the post shown in the case detail screen. It reads the chosen reason index
 * and the free text from the report dialog and maps the action dialog's type to a numeric report
 * type. It then replaces any report task still running with a new ReportCommentTask.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubmitClickListener implements View.OnClickListener {

    final ReportClickListener parent;

    SubmitClickListener(ReportClickListener listener) {
        this.parent = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int userId = parent.activity.reportDialog.getSelectedIndex();
        // Only a positive selected index submits; otherwise the tap is just tracked.
        if (userId > 0) {
            new ReportSuccessListener(this);
            String desc = parent.activity.reportDialog.getReasonInput().trim();
            int type;
            // Example: type "comment" gives 2, "reply" gives 3, and any other type, such as a
            // case, gives 1.
            if (parent.activity.actionDialog.getType().equals("comment")) {
                type = 2; //评论
            } else if (parent.activity.actionDialog.getType().equals("reply")) {
                type = 3; //回复
            } else {
                type = 1; //病例
            }
            // Cancelling first keeps at most one report request in flight for the screen.
            if (parent.activity.reportTask != null) {
                parent.activity.reportTask.cancel(true);
            }
            // postId is narrowed to int for the task.
            parent.activity.reportTask = parent.activity.new ReportCommentTask(type, (int) parent.activity.reportDialog.getPost().postId, userId, desc);
            parent.activity.reportTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
