package cn.dorvebex.android.caselist;

import android.widget.AbsListView;

import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;

/**
 * offset is the number of header rows. A list position minus offset gives the index into items.
 */
class PrefetchScrollListener implements AbsListView.OnScrollListener {
    final CaseListFragment caseListFragment;
    final int offset;

    PrefetchScrollListener(CaseListFragment fragment, int headerOffset) {
        caseListFragment = fragment;
        offset = headerOffset;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int pageCount = caseListFragment.pageItems != null ? caseListFragment.pageItems.size() : 0;
        int caseCount = caseListFragment.cases != null ? caseListFragment.cases.size() : 0;
        // Reports only while no header row is at the top and the last visible row falls within
        // cases plus pageItems.
        if (caseListFragment.listView.getFirstVisiblePosition() - offset >= 0) {
            int lastVisiblePosition = caseListFragment.listView.getLastVisiblePosition();
            if (lastVisiblePosition - offset < caseCount + pageCount) {
                // Report an impression for every advert currently visible
                boolean startedThisPass = false;
                for (int i = firstVisibleItem - offset; i < firstVisibleItem + visibleItemCount - offset; i++) {
                    if ((caseListFragment.items != null) && (caseListFragment.items.size() > i)) {
                        Object item = caseListFragment.items.get(i);
                        if (item instanceof Advert) {
                            Advert advert = (Advert) item;
                            if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                                PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                            }
                            if (caseListFragment.cacheStore != null) {
                                // The first new report in this pass cancels the one left from an
                                // earlier pass; reports started earlier in this same loop keep running.
                                if (!startedThisPass && caseListFragment.impressionTask != null) {
                                    caseListFragment.impressionTask.cancel(true);
                                }
                                startedThisPass = true;
                                caseListFragment.impressionTask = new ItemShowReportTask(caseListFragment.context,
                                        caseListFragment.cacheStore, advert);
                                caseListFragment.impressionTask.execute();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
