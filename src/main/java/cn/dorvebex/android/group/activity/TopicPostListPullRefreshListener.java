/*
 * Pull-to-refresh callback that discards any running topic load and starts a "load_pull_refresh"
 * fetch of page 1 in the current sort order.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class TopicPostListPullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final TopicPostListActivity activity;

    TopicPostListPullRefreshListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.loadTask != null) {
            this.activity.loadTask.cancel(true);
        }
        // Page 1 is fixed here, whereas load-more asks for pagingInfo.page_next. Because both
        // share loadTask, a refresh cancels a pending load-more.
        this.activity.loadTask = this.activity.new TopicLoadTask(
                "load_pull_refresh",
                this.activity.topicId, 1,
                this.activity.sortOrder
        );
        this.activity.loadTask.execute();
    }
}
