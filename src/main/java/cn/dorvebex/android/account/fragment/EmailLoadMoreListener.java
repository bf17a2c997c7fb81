/*
 * Answers the paging list's request for more conversations. If the fragment's hasMore is set, it
 * cancels any running task and starts an EmailLoadTask of type load_more; otherwise it ends paging
 * on the list.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class EmailLoadMoreListener implements PagingListView.Pagingable {
    final UserEmailListFragment fragment;

    EmailLoadMoreListener(UserEmailListFragment userEmailListFragment) {
        fragment = userEmailListFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new EmailLoadTask("load_more");
            fragment.loadTask.execute();
        } else {
            fragment.listView.loadComplete(false, null);
        }
    }
}
