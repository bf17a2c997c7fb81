/*
 * Sends MeetingFragment's pull-to-refresh and load-more gestures to new MeetingLoadTask instances.
 * Each new task first cancels the one in fragment.listTask, so only the latest request is tracked.
 * Both gestures pass the fragment's current filter fields, so a reload uses whatever filters are
 * set at that moment.
 */
package cn.dorvebex.android.meeting.ui;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 会议区-会议列表-下拉刷新或者上拉加载更多监听
 */
class PullRefreshListener implements XRecyclerView.LoadingListener {

    final MeetingFragment fragment;

    PullRefreshListener(MeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (fragment.listTask != null) {
            fragment.listTask.cancel(true);
        }
        // The task is an inner class of MeetingFragment, so it is created through the fragment
        // instance. "load_pull_refresh" is the load type for this gesture.
        fragment.listTask = fragment.new MeetingLoadTask("load_pull_refresh", fragment.meetingType,
                fragment.branchId, fragment.keyword, fragment.category, fragment.region, fragment.subject, fragment.level,
                fragment.status, fragment.sortKey);
        fragment.listTask.execute();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onLoadMore() {
        //是否有下一页
        if (fragment.hasMore) {
            // Reached only while hasMore is true. Otherwise the gesture does nothing and any
            // running task is left alone.
            if (fragment.listTask != null) {
                fragment.listTask.cancel(true);
            }
            fragment.listTask = fragment.new MeetingLoadTask("load_more", fragment.meetingType,
                    fragment.branchId, fragment.keyword, fragment.category, fragment.region, fragment.subject, fragment.level,
                    fragment.status, fragment.sortKey);
            fragment.listTask.execute();
        }
    }
}
