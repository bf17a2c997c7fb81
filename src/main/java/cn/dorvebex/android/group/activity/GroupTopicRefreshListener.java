/*
 * Handles a click that joins the current group. When the activity is not yet joined, it builds a
 * GroupJoinTask with the group id and GroupApi.memberType and executes it. In both branches the
 * click is tracked.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.api.GroupApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupTopicRefreshListener implements View.OnClickListener {
    final GroupTopicListActivity activity;
    GroupTopicRefreshListener(GroupTopicListActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.joined) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            activity.joinTask = activity.new GroupJoinTask(activity.groupId, GroupApi.memberType);
            activity.joinTask.execute(new Void[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
