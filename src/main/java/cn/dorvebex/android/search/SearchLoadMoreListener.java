/*
 * Paging callback for SearchResultFragment: while owner.hasMore is set it cancels any running
 * SearchLoadTask and starts a load_more one from the owner's fields, and otherwise it tells the
 * list via loadComplete(false, null) that nothing more will come.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

class SearchLoadMoreListener implements PagingListView.Pagingable {
    final SearchResultFragment owner;

    SearchLoadMoreListener(SearchResultFragment owner) {
        this.owner = owner;
    }

    // 加载下一页
    @Override
    public void onLoadMoreItems() {
        if (owner.hasMore) {
            if (owner.loadTask != null) {
                owner.loadTask.cancel(true);
            }
            owner.loadTask = owner.new SearchLoadTask("load_more", owner.keyword, owner.sortOrder);
            owner.loadTask.execute();
        } else {
            owner.listView.loadComplete(false, null);
        }
    }
}
