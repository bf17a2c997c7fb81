/*
 * Serves the paging list's load-more callback: while hasMore holds, another page for the current
 * keyword is fetched.
 */
package cn.dorvebex.android.caseCommunication.activity;

import com.galvovik.listview.PagingListView;

class SearchResultLoadMoreListener implements PagingListView.Pagingable {

    final CaseSearchResultActivity activity;

    SearchResultLoadMoreListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        // When hasMore is false, no task starts and the list is told that loading finished with no
        // new items.
        if (activity.hasMore) {
            if (activity.searchTask!=null){
                activity.searchTask.cancel(true);
            }
            // "load_more" mode reuses the stored keyword, not the edit box text.
            activity.searchTask = activity.new SearchTask("load_more", activity.keyword);
            activity.searchTask.execute();
        } else {
            activity.listView.loadComplete(false, null);
        }
    }
}
