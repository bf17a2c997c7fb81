/*
 * Handles pull-down refresh of CaseFragment by replacing any running ListLoadTask with a
 * "load_pull_refresh" task whose result CaseTaskListener merges.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import cn.dorvebex.android.widget.PullToRefreshListView;
import cn.dorvebex.android.community.task.ListLoadTask;

class CaseRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CaseFragment host;

    CaseRefreshListener(CaseFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        if (host.loadTask != null) {
            // The old task is cancelled first, so host.loadTask tracks at most one task.
            host.loadTask.cancel(true);
        }
        host.loadType = "load_pull_refresh";
        host.loadTask = new ListLoadTask(host.getActivity(), host.loadType, host.userId, host.nowUserId, host.type, host.page, host.loadListener);
        host.loadTask.setLoadingView(host.progressView);
        host.loadTask.execute();
    }
}
