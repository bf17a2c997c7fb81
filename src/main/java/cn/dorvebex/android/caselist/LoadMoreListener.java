/*
 * Starts the next page when the paging list asks for more. If hasMore is set, it cancels and drops
 * both running loads, starts a ClassicalLoadTask only while classicalHasMore is set, and always
 * starts a new CaseLoadTask, both with "load_more" and branchIds. Otherwise it closes the loading
 * footer.
 */
package cn.dorvebex.android.caselist;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final CaseListFragment caseListFragment;

    LoadMoreListener(CaseListFragment fragment) {
        caseListFragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (caseListFragment.hasMore) {
            if (caseListFragment.caseLoadTask != null) {
                caseListFragment.caseLoadTask.cancel(true);
                caseListFragment.caseLoadTask = null;
            }
            if (caseListFragment.classicalTask != null) {
                caseListFragment.classicalTask.cancel(true);
                caseListFragment.classicalTask = null;
            }
            if (caseListFragment.classicalHasMore) {
                caseListFragment.classicalTask = caseListFragment.new ClassicalLoadTask("load_more",
                        caseListFragment.branchIds);
                caseListFragment.classicalTask.execute();
            }
            caseListFragment.caseLoadTask = caseListFragment.new CaseLoadTask("load_more",
                    caseListFragment.branchIds);
            caseListFragment.caseLoadTask.execute();
        } else {
            // Passing false tells the list that nothing more will come, and no new items are
            // added.
            caseListFragment.listView.onFinishLoading(false, null);
        }
    }
}
