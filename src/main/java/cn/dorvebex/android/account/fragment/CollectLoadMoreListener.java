/*
 * Answers the paging list's request for more collected items. While the fragment's hasMore is set,
 * it cancels any running task and starts a load_more CollectListTask in the shared loadTask field;
 * otherwise it tells the list that paging is finished.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class CollectLoadMoreListener implements PagingListView.Pagingable {
    final UserCollectListFragment fragment;

    CollectLoadMoreListener(UserCollectListFragment userCollectListFragment) {
        fragment = userCollectListFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new CollectListTask("load_more");
            fragment.loadTask.execute();
        } else {
            fragment.listView.loadComplete(false, null);
        }
    }
}
