/*
 * Handles the home list's pull-to-refresh and load-more callbacks by restarting background tasks
 * that are stored as fields on the shared HomeFindingOldActivity. A refresh cancels and reruns the
 * top ad, home list and first-page content tasks. It then rereads the login from preferences and
 * starts the unread and info tasks for a logged-in user, or a first feed-ad load otherwise.
 * Load-more fetches only the next content page and, when feed ads are enabled, more feed ads. It
 * does nothing once hasMore is false.
 */
package cn.dorvebex.android.learning.activity;

import android.os.AsyncTask;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.zhouyou.recyclerview.XRecyclerView;

class HomeListListener implements XRecyclerView.LoadingListener {
    final HomeFindingOldActivity activity;

    HomeListListener(HomeFindingOldActivity activity) {
        this.activity = activity;
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        if (this.activity.topAdTask != null) {
            this.activity.topAdTask.cancel(true);
        }
        this.activity.topAdTask = this.activity.new AdLoadTask("load_pull_refresh", HomeFindingOldActivity.topAdPosition, 0);
        // The ad and home list tasks go to the shared thread pool and run in parallel. Tasks
        // started with plain execute() wait on AsyncTask's serial executor and run one after
        // another.
        this.activity.topAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (this.activity.homeListTask != null) {
            this.activity.homeListTask.cancel(true);
        }
        this.activity.homeListTask = this.activity.new HomeListTask();
        this.activity.homeListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (this.activity.contentTask != null) {
            this.activity.contentTask.cancel(true);
        }
        this.activity.contentTask = this.activity.new ContentTask("load_pull_refresh", this.activity.categoryId);
        this.activity.contentTask.execute();
        // The login is reread on every refresh. The default "0" parses to 0, which leads to the
        // logged-out branch below; a stored value that is not a number makes parseLong throw out
        // of onRefresh.
        this.activity.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        this.activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (this.activity.userId > 0L) {
            // The flag is static, so once it is set the unread check is skipped for every instance
            // of the activity.
            if (!HomeFindingOldActivity.unreadChecked) {
                if (this.activity.unreadTask != null) {
                    this.activity.unreadTask.cancel(true);
                }
                this.activity.unreadTask = this.activity.new UnreadTask();
                this.activity.unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (this.activity.eInfoTask != null) {
                this.activity.eInfoTask.cancel(true);
            }
            this.activity.eInfoTask = this.activity.new EInfoTask("load_pull_refresh");
            this.activity.eInfoTask.execute();
        } else {
            this.activity.feedAdTask = this.activity.new AdLoadTask("load_first", HomeFindingOldActivity.feedAdPosition, HomeFindingOldActivity.feedAdSize);
            this.activity.feedAdTask.execute();
        }
    }

    // load more
    @Override
    public void onLoadMore() {
        if (this.activity.hasMore) {
            if (this.activity.contentTask != null) {
                this.activity.contentTask.cancel(true);
            }
            this.activity.contentTask = this.activity.new ContentTask("load_more", this.activity.categoryId);
            this.activity.contentTask.execute();
            if (this.activity.feedAdEnabled) {
                this.activity.feedAdTask = this.activity.new AdLoadTask("load_more", HomeFindingOldActivity.feedAdPosition, HomeFindingOldActivity.feedAdSize);
                this.activity.feedAdTask.execute();
            }
        }
    }
}
