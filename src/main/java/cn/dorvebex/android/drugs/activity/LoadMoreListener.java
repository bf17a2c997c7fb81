/*
 * Handles paging for the search result list: when the activity reports more results, it cancels
 * any running load task and starts a "load_more" task for the current keyword. Otherwise it tells
 * the list that loading is complete.
 */
package cn.dorvebex.android.drugs.activity;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {

    final DrugsSearchResultHomeActivity activity;

    LoadMoreListener(DrugsSearchResultHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new LoadTask("load_more", activity.keyword);
            activity.loadTask.execute();
        } else {
            activity.listView.loadComplete(false, null);
        }
    }
}
