/*
 * Drives pull-to-refresh and load-more for meeting search results. Each starts a new SearchTask
 * with the activity's current keyword and first cancels the one held in searchTask.
 */
package cn.dorvebex.android.meeting.activity;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 会议搜索结果刷新/加载更多监听器
 */
class SearchResultRefreshListener implements XRecyclerView.LoadingListener {

    final MeetingSearchResultActivity activity;

    SearchResultRefreshListener(MeetingSearchResultActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (activity.searchTask != null) {
            activity.searchTask.cancel(true);
        }
        // A refresh always replaces any running search, load-more included.
        activity.searchTask = activity.new SearchTask("load_pull_refresh", activity.keyword);
        activity.searchTask.execute();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Load-more does nothing once hasMore is false, leaving the running task untouched.
        if (activity.hasMore) {
            if (activity.searchTask != null) {
                activity.searchTask.cancel(true);
            }
            activity.searchTask = activity.new SearchTask("load_more", activity.keyword);
            activity.searchTask.execute();
        }
    }
}
