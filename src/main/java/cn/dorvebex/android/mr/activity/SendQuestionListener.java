/*
 * Click handler that submits the trimmed reply text as a question. It hides the keyboard, packs
 * the text, message id and user extra into a QaInfo, and runs a SubmitQaTask with it.
 */
package cn.dorvebex.android.mr.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.mr.model.QaInfo;

class SendQuestionListener implements View.OnClickListener {
    final UserQAListActivity activity;

    SendQuestionListener(UserQAListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String replyContent = this.activity.replyEdit.getText().toString().trim();
        // Because the text is trimmed first, input of only spaces counts as empty; nothing is
        // submitted, but the click is still tracked.
        if (!TextUtils.isEmpty(replyContent)) {
            this.activity.hideInput(this.activity.inputMethodManager);
            QaInfo qaInfo = new QaInfo();
            qaInfo.id = this.activity.msgId;
            qaInfo.dorvebexUserExtra = this.activity.mrData.emrDorvebexInfo;
            qaInfo.qaContent = replyContent;
            // Any earlier submit is cancelled, so submitTask refers to the latest one.
            if (this.activity.submitTask != null) {
                this.activity.submitTask.cancel(true);
            }

            this.activity.submitTask = this.activity.new SubmitQaTask();
            this.activity.submitTask.execute(qaInfo);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
