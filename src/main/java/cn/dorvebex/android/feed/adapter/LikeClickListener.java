/*
 * Click handler for a comment's like control. Signed-out users (userId 0) are sent to login;
 * anyone else starts a LikeTask for this comment, which receives the view, its text and the
 * success callback.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.task.LikeTask;
import cn.dorvebex.android.learning.model.CommentBean;

class LikeClickListener implements View.OnClickListener {
    final NewsDetailView outer;
    final TextView view;
    final String text;
    final CommentBean item;
    final TaskSuccessListener callback;

    LikeClickListener(NewsDetailView outer, TextView view, String text, CommentBean item, TaskSuccessListener callback) {
        this.outer = outer;
        this.view = view;
        this.text = text;
        this.item = item;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (outer.userId == 0) {
            Intent intent = LoginHelper.loginIntent(outer.context, "horizon_news_detail", null, null);
            // If LoginHelper returns null nothing opens; otherwise the result comes back under
            // request code 1.
            if (intent != null) outer.context.startActivityForResult(intent, 1);
        } else {
            // A new task is built on each click. The stored view, text and callback pass straight
            // through, and any local state change is left to the callback.
            LikeTask likeTask = new LikeTask(outer.context, view, text, item.commentId, callback);
            likeTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
