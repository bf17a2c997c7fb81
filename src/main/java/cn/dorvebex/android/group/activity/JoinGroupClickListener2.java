/*
 * Drives the follow button of the thread screen. Logged-out users are sent to login with request
 * code 1. An author who is already followed gets a confirmation dialog, and anyone else gets an
 * immediate "add" task for the first post's author, reported to the activity's followCallback.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JoinGroupClickListener2 implements View.OnClickListener {
    final TopicPostListActivity activity;

    JoinGroupClickListener2(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The cached token is used as it stands here, while PostEditClickListener re-reads it from
        // preferences before checking.
        if (TextUtils.isEmpty(activity.userToken)) {// 未登录
            Intent intent = LoginHelper.loginIntent(activity.activity, null, null, null);
            // If loginIntent returns null, the tap does nothing beyond analytics tracking.
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
        } else if (activity.isFollowing) {
            // Unfollowing goes through a confirmation dialog that receives the follow view, the
            // author id and the shared callback.
            activity.showConfirmDialog(activity.followView, activity.firstPost.user.userId,
                    activity.followCallback);
        } else {
            // A single follow task lives on the activity, so the running one is cancelled before a
            // new one is stored.
            if (activity.blacklistTask != null)
                activity.blacklistTask.cancel(true);
            activity.blacklistTask = new AddBlacklistTask(activity.activity, activity.followView,
                    "add", activity.firstPost.user.userId, activity.followCallback);
            activity.blacklistTask.setProgressView(activity.loadingView);
            activity.blacklistTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
