/*
 * Toggles follow state for a row of the follow list. The row's user decides the action: "del" when
 * already followed, "add" otherwise. The request runs as the activity's single otherTask, with a
 * FollowResultCallback bound to that row's position and text view, and each tap also sends an
 * analytics event.
 */
package cn.dorvebex.android.group.activity;

import android.widget.TextView;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.group.adapter.GroupMemberAdapter;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

class FollowClickListener implements GroupMemberAdapter.OnActionClickListener {

    final GroupFollowActivity activity;

    FollowClickListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(TextView textView, int position) {
        UserInfo user = activity.fansList.get(position);
        FollowResultCallback listener = new FollowResultCallback(this, user, position, textView);
        String action = user.followed ? "del" : "add";
        // Any earlier follow request is cancelled before the field is replaced, so quick taps on
        // several rows leave only the last one running.
        if (activity.otherTask != null) {
            activity.otherTask.cancel(true);
        }
        activity.otherTask = new AddBlacklistTask(activity.context, textView, action, user.userId, listener);
        activity.otherTask.execute();

        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.groupFollowRecommendFollowClick, null);
    }
}
