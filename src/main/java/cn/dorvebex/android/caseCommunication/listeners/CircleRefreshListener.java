/*
 * Handles pull-down refresh of CircleFragment by cancelling any running LoadTask, so its result
 * cannot overwrite the fresh list, and starting a "load_pull_refresh" task whose onPreExecute
 * resets page to 0 when online.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import cn.dorvebex.android.widget.PullToRefreshListView;

class CircleRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final CircleFragment host;

    CircleRefreshListener(CircleFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        if (host.loadTask != null) {
            host.loadTask.cancel(true);
        }
        host.loadTask = host.new LoadTask("load_pull_refresh");
        host.loadTask.execute();
    }
}
