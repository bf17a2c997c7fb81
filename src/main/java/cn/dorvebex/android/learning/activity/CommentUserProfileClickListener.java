/*
 * Opens the "user" route for the author of the comment at the head of the reply list. The UserInfo
 * passed along is built from the author's id, nickname and thumb.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.model.UserInfo;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens a profile only for comments written by users other than the signed-in user. */
class CommentUserProfileClickListener implements View.OnClickListener {

    final CommentReplyListActivity commentActivity;

    CommentUserProfileClickListener(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Nothing opens while commentInfo is null, or when the author's id equals the activity's
        // userId, for example when tapping your own name. The click is still tracked in both
        // cases.
        if (commentActivity.commentInfo != null && commentActivity.commentInfo.userId != commentActivity.userId) {
            UserInfo user = new UserInfo();
            user.userId = commentActivity.commentInfo.userId;
            user.nick = commentActivity.commentInfo.username;
            user.thumb = commentActivity.commentInfo.thumb;
            // The router resolves "user" to a screen and delivers the UserInfo under the
            // "user_info" key.
            Router.build("user")
                .with("user_info", user)
                .go(commentActivity.context);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
