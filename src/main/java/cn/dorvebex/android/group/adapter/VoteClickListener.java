/*
 * Starts a new DebateAgreeTask each time a DebateComment's like view is tapped. It passes the
 * activity, the row's likeCount view, the request url, the comment id and a TaskSuccessListener
 * callback; LikeTaskListener is one such callback, and it updates the count. The click is then
 * reported to SensorsData auto-tracking.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.task.DebateAgreeTask;

class VoteClickListener implements View.OnClickListener {
    final ReplyAdapter adapter;
    final ReplyAdapter.ReplyViewHolder holder;
    final String url;
    final DebateComment item;
    final TaskSuccessListener callback;

    VoteClickListener(ReplyAdapter adapter, ReplyAdapter.ReplyViewHolder holder, String url, DebateComment item, TaskSuccessListener callback) {
        this.adapter = adapter;
        this.holder = holder;
        this.url = url;
        this.item = item;
        this.callback = callback;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        new DebateAgreeTask(adapter.activity, holder.likeCount, url, item.id, callback).execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
