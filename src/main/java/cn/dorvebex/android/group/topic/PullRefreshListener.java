/*
 * Pull-to-refresh handler for TopicListFragment. It cancels and replaces both the topic load task
 * and the debate load task, running the new ones on the shared thread pool so both requests
 * proceed in parallel. The topic task runs as load_pull_refresh, which asks for offset 0 and
 * replaces the list.
 */
package cn.dorvebex.android.group.topic;

import android.os.AsyncTask;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final TopicListFragment fragment;

    PullRefreshListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new TopicLoadTask("load_pull_refresh");
        fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (fragment.argueTask != null) {
            fragment.argueTask.cancel(true);
        }
        fragment.argueTask = fragment.new ArgueLoadTask();
        fragment.argueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
