/*
 * Starts a "load_more" task when the fragment says more contacts exist; otherwise it ends paging
 * on the list.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

class LinkmanPagingListener implements PagingListView.Pagingable {
    final UserEmailLinkmanListFragment fragment;

    LinkmanPagingListener(UserEmailLinkmanListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                // Any running task is cancelled first so only the newest load stays in the
                // fragment's loadTask.
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new LinkmanLoadTask("load_more");
            fragment.loadTask.execute();
        } else {
            // With nothing more to load, paging is switched off.
            fragment.listView.loadComplete(false, null);
        }
    }
}
