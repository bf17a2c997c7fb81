/*
 * Pull-to-refresh on the search results reruns the current keyword in "load_pull_refresh" mode,
 * cancelling any search still held in searchTask before replacing it.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.widget.PullToRefreshListView;

class SearchResultRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final CaseSearchResultActivity activity;

    SearchResultRefreshListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.searchTask!=null){
            activity.searchTask.cancel(true);
        }
        activity.searchTask = activity.new SearchTask("load_pull_refresh", activity.keyword);
        activity.searchTask.execute();
    }
}
