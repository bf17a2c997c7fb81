/*
 * Drives the home list's pull-to-refresh and load-more. A refresh cancels and recreates the ad,
 * tab and content tasks and re-reads the user id and token from preferences. It then loads either
 * the unread count and push columns for a signed-in user, or the first page of feed ads otherwise.
 * Load-more requests the next content page and, while more ads remain, the next ad page.
 */
package cn.dorvebex.android.home;

import android.os.AsyncTask;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.zhouyou.recyclerview.XRecyclerView;

/**
 * 首页列表下拉刷新 / 上拉加载回调。
 */
class HomeRefreshListener implements XRecyclerView.LoadingListener {

    final HomeFragment home;

    HomeRefreshListener(HomeFragment fragment) {
        this.home = fragment;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        //首页广告
        if (home.adTask != null) {
            home.adTask.cancel(true);
        }
        home.adTask = home.new FeedTask("load_pull_refresh", HomeFragment.adListCode, 0);
        // THREAD_POOL_EXECUTOR lets the ad and tab tasks run in parallel, while the execute()
        // calls run on AsyncTask's default serial executor.
        home.adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //首页 tab
        if (home.tabTask != null) {
            home.tabTask.cancel(true);
        }
        home.tabTask = home.new TabTask();
        home.tabTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //首页内容信息流
        if (home.contentListTask != null) {
            home.contentListTask.cancel(true);
        }
        home.contentListTask = home.new ContentListTask("load_pull_refresh", home.bid);
        home.contentListTask.execute();
        // A missing id defaults to "0", giving 0 and the signed-out branch below; a stored value
        // that is not a number makes parseLong throw.
        home.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        home.userToken = PrefsHolder.userPrefs.getString("user_token", "");

        if (home.userId > 0) {
            // The unread count is fetched only while the static isVisible flag is false.
            if (!HomeFragment.isVisible) {
                //未读消息
                if (home.unreadCountTask != null) {
                    home.unreadCountTask.cancel(true);
                }
                home.unreadCountTask = home.new UnreadCountTask();
                home.unreadCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            //加载推送订阅内容
            if (home.pushColumnTask != null) {
                home.pushColumnTask.cancel(true);
            }
            home.pushColumnTask = home.new PushColumnTask("load_pull_refresh");
            home.pushColumnTask.execute();
        } else {
            //未登录时加载信息流广告
            home.indexAdTask = home.new FeedTask("load_first", HomeFragment.feedListCode, HomeFragment.pageSize);
            home.indexAdTask.execute();
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Nothing is requested once hasMore is false; the ad page also needs mrAdHasMore.
        if (home.hasMore) {
            //首页内容信息流
            if (home.contentListTask != null) {
                home.contentListTask.cancel(true);
            }
            home.contentListTask = home.new ContentListTask("load_more", home.bid);
            home.contentListTask.execute();
            //首页信息流广告
            if (home.mrAdHasMore) {
                home.indexAdTask = home.new FeedTask("load_more", HomeFragment.feedListCode, HomeFragment.pageSize);
                home.indexAdTask.execute();
            }
        }
    }
}
