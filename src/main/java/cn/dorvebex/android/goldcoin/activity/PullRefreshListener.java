/*
 * Pull-to-refresh callback that restarts two of the host's loads: the task list, tagged
 * "load_pull_refresh", and a LoadUserGoldTask. Each new task replaces the one held in the host's
 * field after that one is cancelled.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.os.AsyncTask;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final GoldCoinTaskListActivity hostActivity;

    PullRefreshListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onRefresh() {
        // 当在列表中下拉时刷新数据
        if (hostActivity.loadTask != null) hostActivity.loadTask.cancel(true);
        hostActivity.loadTask = hostActivity.new LoadTaskListTask("load_pull_refresh");
        // THREAD_POOL_EXECUTOR lets the list task and the gold task run side by side instead of
        // queuing on AsyncTask's default serial executor.
        hostActivity.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (hostActivity.goldTask != null) hostActivity.goldTask.cancel(true);
        hostActivity.goldTask = hostActivity.new LoadUserGoldTask();
        hostActivity.goldTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
