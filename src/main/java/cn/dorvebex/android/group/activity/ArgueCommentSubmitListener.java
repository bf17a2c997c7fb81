/*
 * Submits a debate comment with no text: the DebateComment holds only the debate and the
 * activity's agree flag. No input is checked, so each click starts a fresh SubmitCommentTask.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.discuss.model.DebateComment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueCommentSubmitListener implements View.OnClickListener {

    final ArgueCommentEditActivity activity;

    ArgueCommentSubmitListener(ArgueCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        DebateComment request = new DebateComment();
        request.debateInfo = activity.debateInfo;
        request.extra = activity.agreeFlag;
        // An earlier task is asked to cancel before the field is overwritten, so the activity
        // keeps one current submit task.
        if (activity.submitTask != null) {
            activity.submitTask.cancel(true);
        }
        activity.submitTask = activity.new SubmitCommentTask(request);
        activity.submitTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
