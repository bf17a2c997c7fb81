/*
 * Loads the next page of company search results when the paging list asks for more, or tells the
 * list that loading is complete when the activity reports no further pages.
 */
package cn.dorvebex.android.account.certify;

import com.galvovik.listview.PagingListView;

class CompanySearchLoadMoreListener implements PagingListView.Pagingable {
    private final CompanySearchActivity activity;

    CompanySearchLoadMoreListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            //有更多数据,自动加载更多
            if (activity.searchTask != null) {
                // Any running search is cancelled so the load-more task is the only one alive; it
                // reuses the last stored keyword.
                activity.searchTask.cancel(true);
            }
            activity.searchTask = activity.new SearchTask("load_more", activity.searchKeyword);
            activity.searchTask.execute();
        } else {
            //没有更多数据
            activity.listView.loadComplete(false, null);
        }
    }
}
