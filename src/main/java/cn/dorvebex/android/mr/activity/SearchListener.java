/*
 * Click handler that submits the text of commentInput as a new CommentTask for the current
 * message's msgId; when the input is empty it only tracks the click.
 */
package cn.dorvebex.android.mr.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    SearchListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String keyword = this.activity.commentInput.getText().toString();
        // The text is not trimmed here, so only zero-length input is skipped.
        if (TextUtils.isEmpty(keyword)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            // The previous commentTask is cancelled before the field is replaced.
            if (this.activity.commentTask != null) {
                this.activity.commentTask.cancel(true);
            }

            this.activity.commentTask = this.activity.new CommentTask(this.activity.detail.msgId, keyword);
            this.activity.commentTask.execute();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
