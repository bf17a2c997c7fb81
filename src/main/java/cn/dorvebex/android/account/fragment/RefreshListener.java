/*
 * Handles pull-to-refresh on MyGuidelineListFragment. It resets to the first page and reloads it
 * with the loader that matches the active filter. It then replaces the contents of the shared
 * guidelines list with the result and redraws the adapter.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.widget.PullToRefreshListView;

import java.util.ArrayList;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final MyGuidelineListFragment fragment;

    RefreshListener(MyGuidelineListFragment myGuidelineListFragment) {
        this.fragment = myGuidelineListFragment;
    }

    @Override
    public void onRefresh() {
        // After the reset, a later load-more continues from page 1.
        this.fragment.pageIndex = 0;
        ArrayList<Guideline> list;
        if (this.fragment.userFilter != null) {
            list = this.fragment.loadFilteredPage();
        } else if (this.fragment.downloadFilter != null) {
            list = this.fragment.loadDownloadedPage();
        } else {
            list = this.fragment.loadPage();
        }
        this.fragment.listView.onRefreshComplete();
        // An empty or null result stops the refresh indicator and paging but keeps the items
        // already shown, because the list is cleared only after a non-empty page arrives.
        if (list == null || list.size() <= 0) {
            this.fragment.listView.loadComplete(false, null);
            return;
        }
        // The existing list is cleared in place rather than replaced, so other holders of the same
        // list object see the new rows.
        if (this.fragment.guidelines != null) {
            this.fragment.guidelines.clear();
        } else {
            this.fragment.guidelines = new ArrayList();
        }
        this.fragment.guidelines.addAll(list);
        // A full page of 50 re-enables load-more. For example, 50 rows allow another page, while 8
        // rows mark this page as the last.
        if (list.size() == 50) {
            this.fragment.listView.setHasMoreItems(true);
            this.fragment.listView.loadComplete(true, list);
        } else {
            this.fragment.listView.loadComplete(false, list);
        }
        if (this.fragment.downloadFilter != null) {
            this.fragment.adapter.updateItems(this.fragment.guidelines, false, this.fragment.downloadFilter);
        } else {
            this.fragment.adapter.updateItems(this.fragment.guidelines, false, null);
        }
        this.fragment.adapter.notifyDataSetChanged();
    }
}
