/*
 * Sends the text typed in the activity's comment box as a debate comment. Empty input is ignored.
 * Otherwise a DebateComment carrying the debate, the activity's agree flag and the text goes out
 * through a new SubmitCommentTask stored on the activity.
 */
package cn.dorvebex.android.group.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.discuss.model.DebateComment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueCommentSendListener implements View.OnClickListener {

    final ArgueCommentEditActivity activity;

    ArgueCommentSendListener(ArgueCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String content = activity.commentEdit.getText().toString();//获取留言内容
        // Only null or zero-length text stops here, because the text is not trimmed;
        // whitespace-only input is still sent. The click is reported before returning.
        if (TextUtils.isEmpty(content)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        DebateComment request = new DebateComment();
        request.debateInfo = activity.debateInfo;
        request.extra = activity.agreeFlag;
        request.comment = content;
        // Any earlier submit task is asked to cancel, so the activity's field refers only to the
        // new one.
        if (activity.submitTask != null) {
            activity.submitTask.cancel(true);
        }
        activity.submitTask = activity.new SubmitCommentTask(request);
        activity.submitTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
