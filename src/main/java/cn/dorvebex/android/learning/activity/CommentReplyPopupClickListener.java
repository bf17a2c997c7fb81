/*
 * Turns a tap in the comment action dialog into a report. It closes that dialog, takes the comment
 * the dialog holds, and opens a ReportDialog for that comment. The dialog's submit button is wired
 * to CommentSubmitClickListener.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.ReportDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the report dialog for the selected comment. */
class CommentReplyPopupClickListener implements View.OnClickListener {

    final CommentReplyListActivity commentActivity;

    CommentReplyPopupClickListener(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        commentActivity.commentInputDialog.dismiss();
        CommentBean report = commentActivity.commentInputDialog.getModel();
        // One ReportDialog is created on first use and kept in shareDialog. On later taps, reset()
        // is called on it before the new comment is set.
        if (commentActivity.shareDialog == null) {
            commentActivity.shareDialog = new ReportDialog(commentActivity.context);
        } else {
            commentActivity.shareDialog.reset();
        }
        commentActivity.shareDialog.setReport(report);
        // A fresh submit listener is attached on every tap. It reaches the activity through this
        // listener's commentActivity field.
        commentActivity.shareDialog.setSubmitListener(new CommentSubmitClickListener(this));
        commentActivity.shareDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
