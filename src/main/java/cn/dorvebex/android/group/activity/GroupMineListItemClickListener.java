/*
 * Handles a tap on a row of a supplied group list. For a group the user has not joined, it cancels
 * any running toggle task and starts a member request. For a joined group it only records the
 * click, and analytics tracking runs on both paths.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.discuss.model.TopicGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class GroupMineListItemClickListener implements AdapterView.OnItemClickListener {

    final GroupMineActivity activity;
    final ArrayList items;

    GroupMineListItemClickListener(GroupMineActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // items is a raw list, so the cast requires every element to be a TopicGroup, and position
        // must index it directly.
        TopicGroup item = (TopicGroup) items.get(position);
        if (activity.isJoined(item)) {
            // Tracking is called before the early return so that taps on joined groups are still
            // recorded.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (activity.toggleTask != null) {
            activity.toggleTask.cancel(true);
        }
        activity.toggleTask = activity.new GroupToggleTask(item, GroupApi.memberType);
        activity.toggleTask.execute();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
