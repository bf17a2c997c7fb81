/*
 * Loads the next page when the paging list reaches its end, cancelling any running NewsLoadTask so
 * that loadTask refers to the newest request. When the activity has no more pages, it only ends
 * the list's loading state.
 */
package cn.dorvebex.android.cms.activity;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {

    final NewsListActivity activity;
    LoadMoreListener(NewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        // Load more content
        if (activity.hasMore) {
            // 取消之前的任务
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new NewsLoadTask("load_more", activity.lastUpdateTime, activity.branchId, activity.tagEntry == null ? null : activity.tagEntry.tagId);
            activity.loadTask.execute();
        } else {
            activity.listView.loadComplete(false, null);
        }
    }

}
