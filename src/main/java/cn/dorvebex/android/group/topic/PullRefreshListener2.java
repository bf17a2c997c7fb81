/*
 * Restarts the topic list on pull-to-refresh by cancelling any running load and starting a
 * "load_pull_refresh" task, which requests offset 0 and replaces the list contents.
 */
package cn.dorvebex.android.group.topic;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
    final GroupTopicFragment fragment;
    PullRefreshListener2(GroupTopicFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new TopicLoadTask("load_pull_refresh", fragment.groupId);
        fragment.loadTask.execute();
    }
}
