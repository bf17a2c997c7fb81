/*
 * Opens the reply input for a comment once the viewer has a stored user token. An empty token
 * starts the login screen for a result with request code 1. Otherwise the adapter's callback gets
 * the "comment" type, the row position, the reply id and both user ids before show is called. Each
 * path reports the click to analytics once.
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

/**
 * 回复按钮的点击
 */
class ReplyButtonClickListener implements View.OnClickListener {
    final CaseListAdapter2 adapter;
    final QaReply item;
    final int position;

    ReplyButtonClickListener(CaseListAdapter2 caseListAdapter2, QaReply item, int position) {
        adapter = caseListAdapter2;
        this.item = item;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 如果用户没有登录，则需要用户登录
        adapter.unusedText = PrefsHolder.userPrefs.getString("user_token", "");
        // The token passes through adapter.unusedText; a missing key reads as "", which counts as
        // logged out.
        if (TextUtils.isEmpty(adapter.unusedText)) {
            Intent loginIntent = LoginHelper.loginIntent(adapter.activity, "group_topic_post_list", null, null);
            if (loginIntent != null) {
                adapter.activity.startActivityForResult(loginIntent, 1);
            }

        } else {// 点击回复

            // A missing comment or an author id of 0 gives no reply target; the click is tracked
            // before returning.
            if (item == null || item.userId == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            //点击回复后
            if (adapter.callback != null) {
                adapter.callback.setType("comment");//回复类型-评论
                // Index and reply position both get the same row position.
                adapter.callback.setIndex(position);
                adapter.callback.setReplyPosition(position);
                adapter.callback.setReplyId(item.replyId);
                adapter.callback.setUserId(adapter.userId);
                adapter.callback.setReplyUserId(item.userId);
                adapter.callback.show();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
