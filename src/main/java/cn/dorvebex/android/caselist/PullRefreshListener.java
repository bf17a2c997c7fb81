/*
 * On pull-to-refresh, cancels and clears any running case and classical loads, then starts fresh
 * ones of both with "load_pull_refresh" and branchIds. Unlike paging, it checks neither hasMore
 * nor classicalHasMore, so both loads always run.
 */
package cn.dorvebex.android.caselist;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CaseListFragment caseListFragment;

    PullRefreshListener(CaseListFragment fragment) {
        caseListFragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Cancelling and nulling both fields first leaves only the new tasks referenced by the
        // fragment.
        if (caseListFragment.caseLoadTask != null) {
            caseListFragment.caseLoadTask.cancel(true);
            caseListFragment.caseLoadTask = null;
        }
        if (caseListFragment.classicalTask != null) {
            caseListFragment.classicalTask.cancel(true);
            caseListFragment.classicalTask = null;
        }
        caseListFragment.classicalTask = caseListFragment.new ClassicalLoadTask("load_pull_refresh",
                caseListFragment.branchIds);
        caseListFragment.classicalTask.execute();
        caseListFragment.caseLoadTask = caseListFragment.new CaseLoadTask("load_pull_refresh",
                caseListFragment.branchIds);
        caseListFragment.caseLoadTask.execute();
    }
}
