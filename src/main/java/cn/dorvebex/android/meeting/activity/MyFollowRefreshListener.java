/*
 * Drives the followed-meeting list's pull-to-refresh and load-more callbacks. Both cancel the one
 * tracked FollowMeetingTask and start a fresh one with a mode string, so only one load is current
 * at a time.
 */
package cn.dorvebex.android.meeting.activity;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 会议列表刷新/加载更多监听器
 */
class MyFollowRefreshListener implements XRecyclerView.LoadingListener {

    final MyFollowMeetingActivity activity;

    MyFollowRefreshListener(MyFollowMeetingActivity activity) {
        this.activity = activity;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        // A refresh always restarts, even while a load-more is running.
        activity.loadTask = activity.new FollowMeetingTask("load_pull_refresh");
        activity.loadTask.execute();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // When hasMore is false the call does nothing, so no request is made past the last page.
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new FollowMeetingTask("load_more");
            activity.loadTask.execute();
        }
    }
}
