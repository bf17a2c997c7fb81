/*
 * Handles the list's request for the next page: while CaseSearchFragment.hasMore is true it
 * replaces any running load with a load_more task, otherwise it tells the list loading finished
 * with no more items.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

class CasePagingListener implements PagingListView.Pagingable {
    final CaseSearchFragment fragment;

    CasePagingListener(CaseSearchFragment caseSearchFragment) {
        this.fragment = caseSearchFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LoadCasesTask("load_more", fragment.keyword, fragment.sortOrder);
            fragment.loadTask.execute();
            return;
        }

        fragment.listView.loadComplete(false, null);
    }
}
