/*
 * Connects the list's pull-down gesture to the fragment by replacing the fragment's load task with
 * a fresh pull-refresh load.
 */
package cn.dorvebex.android.home;

import cn.dorvebex.android.widget.PullToRefreshListView;

class PullRefreshBridge implements PullToRefreshListView.OnRefreshListener {

    final RecommendListFragment host;

     PullRefreshBridge(RecommendListFragment fragment){
        this.host=fragment;
    }

    @Override
    public void onRefresh() {
        // 当滑动到ListView最上面，并且继续下拉时触发
        // 取消加载数据线程
        if(host.loadTask!=null) {
            // Cancelling first means the old task never delivers onPostExecute, so its stale
            // result cannot overwrite the refresh.
            host.loadTask.cancel(true);
        }
        // 下拉加载新数据
        host.loadTask=host.new LoadListTask("load_pull_refresh", host.userId,host.deviceId, host.category, host.branchIds, host.branchChanged);
        host.loadTask.execute();
    }
}
