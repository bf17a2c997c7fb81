/*
 * Answers the paging list's request for more rows on a DrugsListFragment2. While drugs are showing
 * and hasMore is set, it replaces any running moreTask with a LoadMoreTask in load_more mode for
 * the current category's treeCode. Otherwise it ends the list's loading state at once with
 * loadComplete(false, null).
 */
package cn.dorvebex.android.drugs.category;

import com.galvovik.listview.PagingListView;

final class DrugLoadMoreListener implements PagingListView.Pagingable {

    final DrugsListFragment2 fragment;

    DrugLoadMoreListener(DrugsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        // 仅在显示药品列表且还有更多数据时加载下一页
        if(fragment.showingDrugs) {
            if (fragment.hasMore) {
                if (fragment.moreTask != null) {
                    fragment.moreTask.cancel(true);
                }
                fragment.moreTask = fragment.new LoadMoreTask("load_more", fragment.category.treeCode);
                fragment.moreTask.execute();
            } else {
                fragment.drugListView.loadComplete(false, null);
            }
        } else {
            fragment.drugListView.loadComplete(false,null);
        }
    }
}
