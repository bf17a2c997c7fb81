/*
 * Pull-to-refresh handler for the group topic list: each pull cancels any running topic list task
 * on the activity, then starts a new one in pull-refresh mode for the activity's group.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class GroupTopicRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
    final GroupTopicListActivity activity;


    GroupTopicRefreshListener2(GroupTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.topicListTask != null) {
            activity.topicListTask.cancel(true);
        }
        activity.topicListTask = activity.new TopicListTask("load_pull_refresh", activity.groupId);
        activity.topicListTask.execute();
    }
}
