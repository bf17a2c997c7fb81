/*
 * Runs on every scroll callback, not only when scrolling stops, so each pass over the visible
 * range can start a new exposure report for the same advert. Reports need the fragment's cache;
 * with none, adverts in view are skipped.
 */
package cn.dorvebex.android.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.async.ItemShowReportTask;

/**
 * 首页 RecyclerView 滚动监听，负责上报信息流广告的曝光事件。
 * 通过 {@link LinearLayoutManager} 获取可见区间，再遍历命中的 Advert 触发 ItemShowReportTask。
 */
class HomeScrollListener extends RecyclerView.OnScrollListener {

    final HomeFragment home;

    HomeScrollListener(HomeFragment fragment) {
        this.home = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast expects a LinearLayoutManager or a subclass; the null check only covers a
        // missing manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int fir = layoutManager.findFirstVisibleItemPosition();
            int las = layoutManager.findLastVisibleItemPosition();
            // Example: first 3 and last 6 give number 3, so the loop examines positions 3, 4 and
            // 5; when first equals last, number is 0 and nothing is examined.
            int number = las - fir;
            if (las == 0) {//las 为 0 时视为没有可见项
                number = 0;
            }
            if (number != 0) {
                boolean reportStarted = false;
                for (int i = fir; i < (fir + number); i++) {
                    Advert item = null;
                    // The adapter array is fetched again and bounds-checked for each position, so
                    // positions past its end are skipped.
                    Object[] articles = home.feedAdapter.getItems();
                    if ((articles != null) && (articles.length > i)) {
                        if (articles[i] instanceof Advert) {
                            item = (Advert) articles[i];
                        }
                    }

                    if (item != null) {
                        if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                            PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                        }
                        if (home.cache != null) {
                            // The first report of a pass cancels the one left from an earlier pass;
                            // later reports in the same pass keep the tasks already started.
                            if (home.itemShowReportTask != null && !reportStarted) {
                                home.itemShowReportTask.cancel(true);
                            }
                            // The field keeps only the newest task; tasks started earlier in the
                            // same pass are no longer held by the fragment and cannot be cancelled
                            // through it.
                            home.itemShowReportTask = new ItemShowReportTask(home.activity, home.cache, item);
                            home.itemShowReportTask.execute();
                            reportStarted = true;
                        }
                    }
                }
            }
        }
    }
}
