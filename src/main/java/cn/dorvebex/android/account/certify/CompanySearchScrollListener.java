/*
 * Hides the keyboard on the first scroll-state change after a typed search has started, then
 * clears the loading flag so later scrolls leave focus alone.
 */
package cn.dorvebex.android.account.certify;

import android.widget.AbsListView;

class CompanySearchScrollListener implements AbsListView.OnScrollListener {
    private final CompanySearchActivity activity;

    CompanySearchScrollListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The text watcher sets this flag when it launches a search.
        if (activity.loading) {
            activity.searchInput.clearFocus();
            activity.hideSoftInput(activity.inputMethodManager);
            activity.loading = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
