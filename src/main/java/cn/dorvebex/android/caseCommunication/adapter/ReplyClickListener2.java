/*
 * Handles a tap on one reply row of ReplyListAdapter. It first rereads the user token from
 * preferences into the adapter. With no token it opens the login screen; otherwise it loads this
 * reply's data into the adapter's shared ActionDialog and shows it. Every exit path reports the
 * click to the analytics tracker before returning.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.qa.model.QaReply;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReplyClickListener2 implements View.OnClickListener {
    final ReplyListAdapter adapter;
    final QaReply.ReplyComment item;
    final int position;

    ReplyClickListener2(ReplyListAdapter replyListAdapter, QaReply.ReplyComment replyComment, int i) {
        adapter = replyListAdapter;
        item = replyComment;
        position = i;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Read on each tap, so a login that finished after the list was built is seen here.
        adapter.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(adapter.userToken)) {
            // Request code 1 lets the hosting activity handle the login result in
            // onActivityResult. A null intent starts nothing.
            Intent loginIntent = LoginHelper.loginIntent(adapter.activity, "group_topic_post_list", null, null);
            if (loginIntent != null) {
                adapter.activity.startActivityForResult(loginIntent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        QaReply.ReplyComment replyComment = item;
        // A missing reply, or a userId of 0, ends the tap without showing the menu.
        if (replyComment == null || replyComment.userId == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // All rows share one dialog instance, so it is reconfigured from this reply on every tap
        // before show.
        if (adapter.replyMenu != null) {
            adapter.replyMenu.setType("reply");
            adapter.replyMenu.setStyle(position);
            adapter.replyMenu.setIndex(position);
            adapter.replyMenu.setCommentCount(item.commentId);
            adapter.replyMenu.setTargetMode(adapter.currentUserId);
            adapter.replyMenu.setMode(item.userId);
            adapter.replyMenu.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
