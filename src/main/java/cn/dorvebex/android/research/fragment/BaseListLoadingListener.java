/*
 * Drives refresh and paging for MeetingListFragment. A pull-down or a scroll to the bottom cancels
 * any running LoadMeetingsTask, then starts a new one whose mode string tells it which kind of
 * load it is. Load-more does nothing while the fragment's hasMore is false.
 */
package cn.dorvebex.android.research.fragment;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 列表下拉刷新与上拉加载监听。
 */
class BaseListLoadingListener implements XRecyclerView.LoadingListener {
    final MeetingListFragment fragment;

    BaseListLoadingListener(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new LoadMeetingsTask("load_pull_refresh");
        fragment.loadTask.execute();
    }

    @Override
    public void onLoadMore() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LoadMeetingsTask("load_more");
            fragment.loadTask.execute();
        }
    }
}
