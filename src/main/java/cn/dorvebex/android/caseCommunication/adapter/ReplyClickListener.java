/*
 * Sends a like toggle for a reply when the viewer has a stored user token, and opens login
 * otherwise. The request is a FetchDataTask kept in the adapter's caseDetail field, which every
 * row shares, and it hands its result to the listener given at construction.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.qa.model.QaReply;
import cn.dorvebex.android.community.task.FetchDataTask;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 点赞按钮的点击
 */
class ReplyClickListener implements View.OnClickListener {
    final CaseListAdapter2 adapter;
    final CaseListAdapter2.ViewHolder holder;
    final QaReply item;
    final TaskSuccessListener listener;

    ReplyClickListener(CaseListAdapter2 caseListAdapter2, CaseListAdapter2.ViewHolder holder, QaReply item, TaskSuccessListener listener) {
        adapter = caseListAdapter2;
        this.holder = holder;
        this.item = item;
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.unusedText = PrefsHolder.userPrefs.getString("user_token", "");
        // An empty or missing token counts as logged out; unlike the reply button, login starts
        // without a request code.
        if (TextUtils.isEmpty(adapter.unusedText)) {
            Intent loginIntent = LoginHelper.loginIntent(adapter.activity, "group_topic_post_list", null, null);
            if (loginIntent != null) {
                adapter.activity.startActivity(loginIntent);
            }
        } else {

            // Any earlier request held in caseDetail is asked to cancel first, so a tap on a
            // second row also cancels the first row's pending request.
            if (adapter.caseDetail != null) {
                adapter.caseDetail.cancel(true);
            }
            // The task gets the count text view, the viewer id, the "reply" type and the reply id.
            adapter.caseDetail = new FetchDataTask(adapter.activity, holder.countText, adapter.userId,"reply", item.replyId, listener);
            adapter.caseDetail.execute();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
