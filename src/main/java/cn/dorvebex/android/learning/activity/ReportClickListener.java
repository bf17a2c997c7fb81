/*
 * Submit handler for the report dialog: it reads the chosen reason index and trimmed description
 * and starts a SubmitTask with the activity's category, detail and report; the dialog closes and a
 * toast appears only when the task succeeds.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.task.SubmitTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 资讯详情页评论举报提交：选择了举报原因后提交。 */
class ReportClickListener implements View.OnClickListener {

    final NewsDetailPanelOpener parent;

    ReportClickListener(NewsDetailPanelOpener parent) {
        this.parent = parent;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final NewsDetailActivity activity = parent.activity;
        int reason = activity.reportDialog.getReasonIndex();
        // An index of 0 or less submits nothing and leaves the dialog open.
        if (reason > 0) {
            String desc = activity.reportDialog.getInputText().trim();
            // A submission still running is cancelled, so only one SubmitTask is held.
            if (activity.submitTask != null) {
                activity.submitTask.cancel(true);
            }
            activity.submitTask = new SubmitTask(activity.context, activity.category, activity.detail,
                    activity.reportDialog.getReport(), reason, desc, data -> {
                        activity.reportDialog.dismiss();
                        ToastUtil.showToast(activity, "举报成功");
                    });
            activity.submitTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
