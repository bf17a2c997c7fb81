/*
 * Handles the reply button on the comment list. A non-empty user token counts as signed in, and
 * then the shared input panel is shown with a reply hint. Otherwise a login screen is started for
 * a result.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the comment dialog for logged-in users or launches login otherwise. */
class CommentReplyClickListener implements View.OnClickListener {

    final CommentReplyListActivity commentActivity;

    CommentReplyClickListener(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The token is read from the activity field as it stands and is not reloaded from
        // preferences here.
        if (!TextUtils.isEmpty(commentActivity.userToken)) {
            commentActivity.commentInputPanel.setHint(commentActivity.getString(R.string.comment_reply_click_listener_text));
            commentActivity.commentInputPanel.show();
        } else {
            Intent intent = LoginHelper.loginIntent(commentActivity.context,
                                                "horizon_news_detail_reply",
                                                null,
                                                null);
            // When loginIntent returns null, nothing opens. Request code 1 routes the login result
            // back to the activity's onActivityResult.
            if (intent != null)
                commentActivity.startActivityForResult(intent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
