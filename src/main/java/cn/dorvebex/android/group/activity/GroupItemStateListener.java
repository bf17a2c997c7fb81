/*
 * Turns a tap on one group cell in the adapter's grid into a membership toggle task on the
 * adapter's activity. A true flag sends an exit request, and a false flag sends a member request.
 * The activity keeps a single toggle task reference, and any earlier task is cancelled before it
 * is replaced.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.group.widget.GroupItemGrid;

class GroupItemStateListener implements GroupItemGrid.OnGroupItemClickListener{

    final GroupMineActivity.GroupGridAdapter adapter;
    final TopicGroup item;

    GroupItemStateListener(GroupMineActivity.GroupGridAdapter adapter, TopicGroup item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onGroupItemClick(View view, boolean flag) {
        if (flag) {
            if (adapter.activity.toggleTask != null) {
                adapter.activity.toggleTask.cancel(true);
            }
            adapter.activity.toggleTask = adapter.activity.new GroupToggleTask(item, GroupApi.exitType);
            adapter.activity.toggleTask.execute();
        } else {
            // A joined group needs no member request, so the tap is ignored and the running task
            // is left alone.
            if (adapter.activity.isJoined(item)) {
                return;
            }
            if (adapter.activity.toggleTask != null) {
                adapter.activity.toggleTask.cancel(true);
            }
            adapter.activity.toggleTask = adapter.activity.new GroupToggleTask(item, GroupApi.memberType);
            adapter.activity.toggleTask.execute();
        }
    }
}
