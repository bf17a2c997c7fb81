/*
 * Answers the paging list's request for more rows: while the fragment reports hasMore it replaces
 * the running task with a "load_more" FriendLoadTask, otherwise it ends loading with no new items.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class FriendLoadMoreListener implements PagingListView.Pagingable {
    final FriendListFragment fragment;

    FriendLoadMoreListener(FriendListFragment friendListFragment) {
        this.fragment = friendListFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (this.fragment.hasMore) {
            if (this.fragment.loadTask != null) {
                this.fragment.loadTask.cancel(true);
            }
            // The fragment instance is needed to create the inner task class.
            this.fragment.loadTask = this.fragment.new FriendLoadTask("load_more", this.fragment.userId);
            this.fragment.loadTask.execute();
            return;
        }
        this.fragment.listView.loadComplete(false, null);
    }
}
