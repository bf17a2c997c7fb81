/*
 * Reports advert impressions while the home feed scrolls. On each scroll callback it takes the
 * rows the layout manager shows and picks out those whose adapter item is an Advert. For each such
 * row it starts an ItemShowReportTask, and the newest one is kept in the activity's adStatTask.
 * Changes of scroll state are only passed to the superclass.
 */
package cn.dorvebex.android.learning.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;

/**
 * RecyclerView scroll listener that tracks exposure stats for advertisements.
 */
class HomeFindingScrollListener extends RecyclerView.OnScrollListener {
    final HomeFindingActivity activity;
    HomeFindingScrollListener(HomeFindingActivity activity){
        this.activity =activity;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires the feed to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // The count is last minus first, so the loop covers firstPosition up to lastPosition,
            // not including it. For example, first 2 and last 5 give a count of 3 and positions 2,
            // 3 and 4. A last position of 0 gives no pass, and neither does -1 at both ends.
            int visibleItemCount = lastPosition - firstPosition;
            if (lastPosition == 0) {
                visibleItemCount = 0;
            }
            if (visibleItemCount != 0) {
                Object[] items;
                boolean reportStarted = false;
                for (int i = firstPosition; i < firstPosition + visibleItemCount; i++) {
                    // The items are fetched again for each position, and a position past the array
                    // end is treated as a non-advert and skipped.
                    items = activity.contentAdapter.getItems();
                    Advert advert = null;
                    if (items != null && items.length > i) {
                        Object o = items[i];
                        if (o instanceof Advert) {
                            advert = (Advert) o;
                        }
                    }
                    if (advert == null) continue;
                    // 实时统计
                    if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                        PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    // A report is started for each visible advert on every scroll callback. The
                    // first of a pass cancels the one left from an earlier pass; later ones in the
                    // same pass keep the tasks already started.
                    if (activity.cacheStore != null) {
                        if (activity.adStatTask != null && !reportStarted) {
                            activity.adStatTask.cancel(true);
                        }
                        // Reports start only while cacheStore is non-null; each task gets the host
                        // activity, the store and that one advert.
                        activity.adStatTask = new ItemShowReportTask(activity.hostActivity, activity.cacheStore, advert);
                        activity.adStatTask.execute();
                        reportStarted = true;
                    }
                }
            }
        }
    }
}
