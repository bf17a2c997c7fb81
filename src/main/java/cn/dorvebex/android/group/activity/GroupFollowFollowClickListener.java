/*
 * Toggles follow on a recommended user. It picks the opposite of the current state as the
 * operation and cancels any earlier otherTask. It then starts an AddBlacklistTask with a
 * FollowToggleCallback2 that flips the flag on success, and records an analytics event.
 */
package cn.dorvebex.android.group.activity;

import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.group.adapter.UserRecyclerAdapter;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.AddBlacklistTask;

class GroupFollowFollowClickListener implements UserRecyclerAdapter.OnItemActionListener {
    /**
     * This field is package-visible so that FollowToggleCallback2 can reach the recommend adapter.
     */
    final GroupFollowActivity activity;

    GroupFollowFollowClickListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(TextView followButton, int position) {
        UserInfo u = activity.recommendList.get(position);
        FollowToggleCallback2 callback = new FollowToggleCallback2(this, u, followButton);
        // For example, followed=true gives "del" and followed=false gives "add".
        String opt = u.followed ? "del" : "add";
        if (activity.otherTask != null) {
            activity.otherTask.cancel(true);
        }
        // 开始取消关注或加关注异步
        activity.otherTask = new AddBlacklistTask(activity.context, followButton,
                opt, u.userId, callback);
        activity.otherTask.execute();

        // 神策统计
        SensorsDataAPI.sharedInstance(activity.context)
                .track(AnalyticsEvents.groupFollowRecommendFollowClick, null);
    }
}
