/*
 * Reloads on pull-to-refresh by cancelling any running list task, whatever its type, including a
 * load-more. It starts a "load_pull_refresh" task with the current branchIds, classify and sort,
 * then replaces the banner task the same way.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CaseCommunicationFragment fragment;

    PullRefreshListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.listTask != null) {
            fragment.listTask.cancel(true);
        }
        // Each AsyncTask runs only once, so a new instance is built on every refresh.
        fragment.listTask = fragment.new CaseListLoadTask("load_pull_refresh", fragment.branchIds, fragment.classify, fragment.sort);
        fragment.listTask.execute();
        if (fragment.bannerTask != null) {
            fragment.bannerTask.cancel(true);
        }
        fragment.bannerTask = fragment.new BannerLoadTask();
        fragment.bannerTask.execute();
    }
}
