/*
 * Reacts to pull-to-refresh by cancelling any running case load and starting a load_pull_refresh
 * task, which requests page 1 and replaces the fragment's items when it succeeds.
 */
package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

class CaseRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CaseSearchFragment fragment;

    CaseRefreshListener(CaseSearchFragment caseSearchFragment) {
        this.fragment = caseSearchFragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new LoadCasesTask("load_pull_refresh", fragment.keyword, fragment.sortOrder);
        fragment.loadTask.execute();
    }
}
