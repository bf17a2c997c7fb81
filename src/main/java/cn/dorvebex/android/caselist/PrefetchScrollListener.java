/*
 * Sends advert impressions while the list scrolls. Each onScroll maps visible rows to items by
 * subtracting the header offset, gathers the adverts in view and starts an ItemShowReportTask for
 * those not seen on the previous pass. Scroll state changes are ignored.
 */
package cn.dorvebex.android.caselist;

import android.widget.AbsListView;

import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;

class PrefetchScrollListener implements AbsListView.OnScrollListener {
    final CaseListFragment caseListFragment;
    /**
     * Rows placed before the first item, subtracted from list positions to get item indexes.
     */
    final int offset;
    private java.util.ArrayList<Advert> shownAdverts = new java.util.ArrayList<>();

    PrefetchScrollListener(CaseListFragment fragment, int headerOffset) {
        caseListFragment = fragment;
        offset = headerOffset;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int pageCount = caseListFragment.pageItems != null ? caseListFragment.pageItems.size() : 0;
        int caseCount = caseListFragment.cases != null ? caseListFragment.cases.size() : 0;
        // No pass runs while a row above the items is showing: with offset 1 and first visible
        // position 0, the difference is -1.
        if (caseListFragment.listView.getFirstVisiblePosition() - offset >= 0) {
            int lastVisiblePosition = caseListFragment.listView.getLastVisiblePosition();
            // The last visible row must also fall inside the cases and page items, e.g. offset 1
            // with 10 cases and 5 page items allows last position 15 but not 16.
            if (lastVisiblePosition - offset < caseCount + pageCount) {
                // Report an impression for every advert that came into view since the last call
                java.util.ArrayList<Advert> visibleAdverts = new java.util.ArrayList<>();
                for (int i = firstVisibleItem - offset; i < firstVisibleItem + visibleItemCount - offset; i++) {
                    // Indexes past the end of items, such as a footer row, are skipped.
                    if ((caseListFragment.items != null) && (caseListFragment.items.size() > i)) {
                        Object item = caseListFragment.items.get(i);
                        if (item instanceof Advert) {
                            Advert advert = (Advert) item;
                            visibleAdverts.add(advert);
                            if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                                PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                            }
                            if (caseListFragment.cacheStore != null && !shownAdverts.contains(advert)) {
                                // An advert still in view since the last call is not reported
                                // again, and each report runs on its own.
                                caseListFragment.impressionTask = new ItemShowReportTask(caseListFragment.context,
                                        caseListFragment.cacheStore, advert);
                                caseListFragment.impressionTask.execute();
                            }
                        }
                    }
                }
                // Replacing the set means an advert that leaves view and comes back is reported
                // again; a skipped pass leaves the set unchanged.
                shownAdverts = visibleAdverts;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
