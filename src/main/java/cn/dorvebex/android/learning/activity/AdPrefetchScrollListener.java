/*
 * Watches a RecyclerView's scrolling and, on every scroll callback, reports a show event for each
 * Advert among the visible rows that has not been reported before. It reads the row data from the
 * owning activity's adapter. It starts an ItemShowReportTask through the activity's cache manager
 * and stores that task on the activity. Reported adverts are remembered in a set that lives as
 * long as this listener.
 */
package cn.dorvebex.android.learning.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.HashSet;
import java.util.Set;

class AdPrefetchScrollListener extends RecyclerView.OnScrollListener {
    final HomeFindingOldActivity activity;
    /**
     * Keeps reports to one per advert using HashSet semantics, so two adverts that are equal under
     * Advert's equals and hashCode count as one.
     */
    private final Set<Advert> reportedAdverts = new HashSet<>();

    AdPrefetchScrollListener(HomeFindingOldActivity homeFindingOldActivity) {
        activity = homeFindingOldActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires a LinearLayoutManager or a subclass; any other manager type throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int startPosition = layoutManager.findFirstVisibleItemPosition();
            int endPosition = layoutManager.findLastVisibleItemPosition();
            // With first visible 2 and last visible 5, between is 3 and the loop visits positions
            // 2, 3 and 4. When only row 0 is visible (last position 0), between is forced to 0 and
            // nothing is reported.
            int between = endPosition - startPosition;
            if (endPosition == 0) between = 0;

            if (between != 0) {
                for (int i = startPosition; i < between + startPosition; i++) {
                    Object[] list = activity.adapter.getItems();

                    // The adapter items are re-read on each pass, and a null array, an index past
                    // its end and any non-advert row are skipped.
                    if (list == null || list.length <= i || !(list[i] instanceof Advert)) {
                        continue;
                    }
                    Advert advert = (Advert) list[i];

                    String mUserId = PrefsHolder.userPrefs.getString("user_id", null);
                    if (mUserId == null) {
                        PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }

                    if (activity.cacheManager != null && reportedAdverts.add(advert)) {
                        // Each advert is reported once; bannerClickTask holds the latest report task.
                        activity.bannerClickTask = new ItemShowReportTask(activity.activity, activity.cacheManager, advert);
                        activity.bannerClickTask.execute();
                    }
                }
            }
        }
    }
}
