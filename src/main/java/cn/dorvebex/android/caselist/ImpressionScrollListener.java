/*
 * Reports advert impressions for ResearchListFragment's list as the user scrolls. On each scroll
 * callback it maps the visible positions, less the header rows, to the adapter's items. It starts
 * an ItemShowReportTask for each visible Advert that was not visible on the previous callback,
 * then remembers the currently visible set.
 */
package cn.dorvebex.android.caselist;

import android.widget.AbsListView;

import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;

class ImpressionScrollListener implements AbsListView.OnScrollListener {

    final ResearchListFragment owner;
    final int headerCount;
    /**
     * Adverts visible at the last processed scroll; one that leaves view and comes back is
     * reported again. contains relies on Advert's equals.
     */
    private java.util.ArrayList<Advert> shownAdverts = new java.util.ArrayList<>();

    ImpressionScrollListener(ResearchListFragment owner, int headerCount) {
        this.owner = owner;
        this.headerCount = headerCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Runs on every scroll step; an advert is reported when it comes into view, not again while it
     * stays in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int recommendCount;
        int researchCount;
        if (owner.recommendItems != null) {
            recommendCount = owner.recommendItems.size();
        }
        else {
            recommendCount = 0;
        }
        if (owner.items != null) {
            researchCount = owner.items.size();
        }
        else {
            researchCount = 0;
        }
        // While a header or a row past the data is visible nothing is reported, and shownAdverts
        // keeps its previous contents.
        if (owner.listView.getFirstVisiblePosition() - headerCount < 0 ||
            owner.listView.getLastVisiblePosition() - headerCount >= recommendCount + researchCount) {
            return;
        }
        java.util.ArrayList<Advert> visibleAdverts = new java.util.ArrayList<>();
        for (int i = firstVisibleItem - headerCount; i < firstVisibleItem + visibleItemCount - headerCount; i++) {
            Object[] o = owner.adapter.getItems();
            if (o != null && o.length > i) {
                if (o[i] instanceof Advert) {
                    Advert advert = (Advert) o[i];
                    visibleAdverts.add(advert);
                    String curUserId = PrefsHolder.userPrefs.getString("user_id", null);
                    if (null == curUserId) {
                        curUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    if (null != owner.cacheStore && !shownAdverts.contains(advert)) {
                        // Each report runs on its own.
                        owner.syncTask = new ItemShowReportTask(owner.context,
                                owner.cacheStore,
                                advert
                        );
                        owner.syncTask.execute();
                    }
                }
            }
        }
        shownAdverts = visibleAdverts;
    }

}
