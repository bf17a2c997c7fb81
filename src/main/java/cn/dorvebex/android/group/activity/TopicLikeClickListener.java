/*
 * Sends a like or unlike for the topic's first post, choosing between them by isZan. Liking needs
 * a stored login token and opens login when there is none, while unliking goes straight to a
 * TopicLikeTask. The callback given to the constructor is passed to each task that is started.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.task.TopicLikeTask;
import cn.dorvebex.android.intent.LoginHelper;

class TopicLikeClickListener implements View.OnClickListener {
    private final TopicPostListActivity activity;
    private final TextView view;
    private final TaskSuccessListener callback;

    TopicLikeClickListener(TopicPostListActivity activity, TextView view,
                           TaskSuccessListener callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clickedView) {
        if (activity.firstPost.isZan == 0) {
            // 点赞
            String token = PrefsHolder.userPrefs.getString("user_token", "");
            // Login is opened with startActivity, so no result comes back to this screen.
            if (TextUtils.isEmpty(token)) {
                Intent intent = LoginHelper.loginIntent(activity.activity,
                        "group_topic_post_list", null, null);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            } else {
                // Both tasks get the same view and post; only the "likes" or "cancel" argument
                // differs.
                TopicLikeTask task = new TopicLikeTask(
                        activity.activity, view,
                        activity.firstPost, true, "likes", callback);
                task.execute();
            }
        } else {
            // 取消点赞
            TopicLikeTask task = new TopicLikeTask(activity.activity,
                    view, activity.firstPost, true, "cancel", callback);
            // The unlike path does not check the token.
            task.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
    }
}
