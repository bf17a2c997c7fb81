/*
 * Paging callback for the topic post list. While more items exist, it replaces any running load
 * with a fresh "load_more" fetch of the next page in the current sort order. Otherwise it tells
 * the list that loading is finished.
 */
package cn.dorvebex.android.group.activity;

import com.galvovik.listview.PagingListView;

class TopicPostListLoadMoreListener implements PagingListView.Pagingable {
    final TopicPostListActivity activity;

    TopicPostListLoadMoreListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (this.activity.hasMoreItems) {
            // loadTask is shared with the pull-to-refresh listener. Cancelling first keeps one
            // load at a time in that field.
            if (this.activity.loadTask != null) {
                this.activity.loadTask.cancel(true);
            }
            // Requests pagingInfo.page_next as it currently stands.
            this.activity.loadTask = this.activity.new TopicLoadTask(
                    "load_more",
                    this.activity.topicId,
                    this.activity.pagingInfo.page_next,
                    this.activity.sortOrder
            );
            this.activity.loadTask.execute();
        } else {
            // With no more items no task starts; the list is only told to end its loading state.
            this.activity.listView.loadComplete(false, null);
        }
    }
}
