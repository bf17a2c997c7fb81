/*
 * Turns a tap on a row of the activity's own group list into an exit request for that group. Any
 * toggle task still held by the activity is cancelled first, and the list click is then reported
 * to analytics.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.api.GroupApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 定义 关注圈子 点击事件
class GroupMineItemClickListener implements AdapterView.OnItemClickListener {

    final GroupMineActivity activity;

    GroupMineItemClickListener(GroupMineActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        if (activity.toggleTask != null) {
            activity.toggleTask.cancel(true);
        }
        // position indexes userGroups directly, so the list must show userGroups in the same order
        // with no extra header rows.
        activity.toggleTask = activity.new GroupToggleTask(activity.userGroups.get(position), GroupApi.exitType);
        activity.toggleTask.execute();
        SensorsDataAutoTrackHelper.trackListView(arg0, view, position);
    }
}
