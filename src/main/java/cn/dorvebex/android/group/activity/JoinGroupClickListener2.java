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
        // With no token, the login screen opens with request code 1; a null intent means nothing
        // happens.
        if (TextUtils.isEmpty(activity.userToken)) {// 未登录
            Intent intent = LoginHelper.loginIntent(activity.activity, null, null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
        } else if (activity.isFollowing) {
            activity.unFollowGroup(activity.followView, activity.firstPost.group.id,
                    activity.shareCallback);
        } else {
            // favoriteTask is shared with the delete-group confirmation, so any pending follow or
            // unfollow is cancelled first.
            if (activity.favoriteTask != null)
                activity.favoriteTask.cancel(true);
            activity.favoriteTask = new AddBlacklistTask(activity.activity, activity.followView,
                    "add", activity.firstPost.group.id, activity.shareCallback);
            activity.favoriteTask.setProgressView(activity.loadingView);
            activity.favoriteTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
