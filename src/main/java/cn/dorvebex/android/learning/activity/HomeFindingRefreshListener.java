/*
 * Drives pull-to-refresh and load-more for the home feed by replacing tasks held on the activity.
 * Refresh cancels the banner, module and content tasks and starts new ones. It then rereads the
 * user id and token from user preferences, so tasks started later use the current login. A
 * logged-in user also gets new unread-count and message tasks, and a logged-out user gets an index
 * advert task.
 */
package cn.dorvebex.android.learning.activity;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;

/** XRecyclerView refresh / load-more listener for the home feed. */
class HomeFindingRefreshListener implements XRecyclerView.LoadingListener {

    final HomeFindingActivity activity;
    HomeFindingRefreshListener(HomeFindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.bannerTask != null) {
            activity.bannerTask.cancel(true);
        }
        // Banner and module tasks run on the thread-pool executor, while the content and message
        // tasks use execute(), which is AsyncTask's default serial executor.
        activity.bannerTask = activity.new AdListTask("load_pull_refresh", HomeFindingActivity.bannerCodes, 0);
        activity.bannerTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        if (activity.moduleTask != null) {
            activity.moduleTask.cancel(true);
        }
        activity.moduleTask = activity.new LearningListTask();
        activity.moduleTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

        if (activity.contentTask != null) {
            activity.contentTask.cancel(true);
        }
        activity.contentTask = activity.new ContentListTask("load_pull_refresh", activity.branchIds);
        activity.contentTask.execute();

        // A missing user_id reads as "0", which fails the userId > 0 check below; a stored value
        // that is not a number throws NumberFormatException here.
        activity.userId = Long.parseLong(PrefsHolder
                .userPrefs.getString("user_id", "0"));
        activity.userToken = PrefsHolder.userPrefs
                .getString("user_token", "");

        if (activity.userId > 0) {
            // The unread-count request is skipped while the static popupLoading flag is set, but
            // the message task still runs.
            if (!HomeFindingActivity.popupLoading) {
                if (activity.unreadTask != null) {
                    activity.unreadTask.cancel(true);
                }
                activity.unreadTask = activity.new UnreadCountTask();
                activity.unreadTask.executeOnExecutor(
                        android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (activity.messageTask != null) {
                activity.messageTask.cancel(true);
            }
            activity.messageTask = activity.new MessagePushTask("load_pull_refresh");
            activity.messageTask.execute();
        } else {
            // Logged-out users get the first page of index adverts, using the shared page size.
            activity.indexTask = activity.new AdListTask("load_first",
                    HomeFindingActivity.indexCode,
                    HomeFindingActivity.pageSize);
            activity.indexTask.execute();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more does nothing once hasMore is false; index adverts are fetched along with it
        // only while indexHasMore is also true.
        if (activity.hasMore) {
            if (activity.contentTask != null) {
                activity.contentTask.cancel(true);
            }
            activity.contentTask = activity.new ContentListTask("load_more",
                    activity.branchIds);
            activity.contentTask.execute();
            if (activity.indexHasMore) {
                activity.indexTask = activity.new AdListTask("load_more",
                        HomeFindingActivity.indexCode,
                        HomeFindingActivity.pageSize);
                activity.indexTask.execute();
            }
        }
    }
}
