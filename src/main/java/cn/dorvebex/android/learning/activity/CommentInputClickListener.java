/*
 * Handles the reply action in the comment action dialog. The dialog is closed first; a user
 * without a token is then sent to login, while a user with a token gets the input panel, hinted
 * with the selected reply's author.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 评论回复页操作框"回复"：未登录先登录，否则打开输入框回复所选回复。 */
class CommentInputClickListener implements View.OnClickListener {

    final CommentReplyListActivity activity;

    CommentInputClickListener(CommentReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.commentInputDialog.dismiss();
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(activity.context, "horizon_news_detail_reply", null, null);
            if (intent != null) {
                // A null intent means no login screen opens and nothing else happens on this
                // click.
                activity.startActivityForResult(intent, 1);
            }
        } else {
            CommentBean selected = activity.commentInputDialog.getModel();
            // Without a selected model the panel keeps whatever hint it already had.
            if (selected != null) {
                activity.commentInputPanel.setHint("回复：" + selected.username);
            }
            activity.commentInputPanel.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
