/*
 * When the paging list asks for more history, a load_more HistoryLoadTask replaces any running
 * task while the fragment's hasMore flag is set. Otherwise the list is told that paging has
 * finished.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class HistoryLoadMoreListener implements PagingListView.Pagingable {
    final UserHistoryListFragment fragment;

    HistoryLoadMoreListener(UserHistoryListFragment userHistoryListFragment) {
        fragment = userHistoryListFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new HistoryLoadTask("load_more");
            fragment.loadTask.execute();
        } else {
            fragment.listView.loadComplete(false, null);
        }
    }
}
