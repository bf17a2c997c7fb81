/*
 * Called by the paging list when it reaches the end; loads the next page of guideline downloads
 * and tells the list whether to keep paging.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.article.model.Guideline;

import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

/**
 * Appends the next page of 50 downloads; a short page ends paging.
 */
class GuidelinePagingListener implements PagingListView.Pagingable {
    final GuidelineDownloadListFragment fragment;

    GuidelinePagingListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        // The index moves forward before the load, so the first call after a reset reads page 1.
        fragment.pageIndex++;
        ArrayList<Guideline> list = fragment.loadDownloads();
        // A null or empty page stops paging; the index stays incremented.
        if (list == null || list.size() == 0) {
            fragment.listView.loadComplete(false, null);
            return;
        }
        fragment.downloadList.addAll(list);
        // Only a full page of 50 keeps paging on; a page of 37 ends it.
        fragment.listView.loadComplete(list.size() == 50, list);
        fragment.adapter.notifyDataSetChanged();
    }
}
