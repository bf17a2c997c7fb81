/*
 * Paging hook for the case detail comment list. When the list asks for more items, it starts a
 * load_more comment task with the current sort and filter. When the activity reports no more
 * pages, it ends the request at once.
 */
package cn.dorvebex.android.caseCommunication.activity;

import com.galvovik.listview.PagingListView;

class CaseDetailLoadMoreListener implements PagingListView.Pagingable {
    final CaseDetailActivity activity;

    CaseDetailLoadMoreListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            // Any earlier comment load is cancelled before the next page is requested, so a
            // load_more replaces even an unfinished first-page load.
            if (activity.loadCommentsTask != null) activity.loadCommentsTask.cancel(true);
            activity.loadCommentsTask = activity.new LoadCommentsTask("load_more", activity.sortOrder, activity.filterType);
            activity.loadCommentsTask.execute();
        } else {
            activity.commentListView.loadComplete(false, null);
        }
    }
}
