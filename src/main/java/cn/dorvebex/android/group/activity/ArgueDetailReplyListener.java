/*
 * Sends a vote, optionally with a reply, from the detail screen's vote dialog. The dialog's choice
 * becomes the request's extra and its trimmed text the comment. A fresh VoteTask replaces any
 * earlier one held by the activity.
 */
package cn.dorvebex.android.group.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.discuss.model.DebateComment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailReplyListener implements View.OnClickListener {

    final ArgueDetailActivity activity;

    ArgueDetailReplyListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String content = activity.voteDialog.getInputText().trim();
        String agree = activity.voteDialog.getReplyType();
        // Nothing is sent until the dialog has a choice; a null choice ends the click here.
        if (activity.voteDialog.getChoice() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Text is required only when the reply type is "comment". For any other type a blank input
        // still sends the vote.
        if ("comment".equals(agree) && TextUtils.isEmpty(content)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        DebateComment request = new DebateComment();
        request.debateInfo = activity.argue;
        request.comment = content;
        request.extra = activity.voteDialog.getChoice();
        // 执行请求
        if (activity.voteTask != null) {
            activity.voteTask.cancel(true);
        }
        activity.voteTask = activity.new VoteTask(request);
        activity.voteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
