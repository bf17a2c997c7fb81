/*
 * Pull-to-refresh handler that reloads the first page of guideline downloads and resets the list's
 * paging state.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

/**
 * Pull to refresh reloads the first page of downloads.
 */
class GuidelineRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GuidelineDownloadListFragment fragment;

    GuidelineRefreshListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The page index is reset so loadDownloads returns the first page.
        fragment.pageIndex = 0;
        fragment.downloadList.clear();
        fragment.downloadList.addAll(fragment.loadDownloads());
        fragment.listView.onRefreshComplete();
        // Paging stays on only when the first page came back full; 50 rows allow more, 49 do not.
        fragment.listView.setHasMoreItems(fragment.downloadList.size() == 50);
        fragment.adapter.notifyDataSetChanged();
    }
}
