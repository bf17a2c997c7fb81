/*
 * Answers the forum list's load-more request: when hasMore is set it cancels any running
 * ForumLoadTask and starts a load_more one for the current search type, keyword and sort order;
 * otherwise it ends loading with no new items.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

class TopicPagingListener implements PagingListView.Pagingable {
    final ForumSearchFragment fragment;

    TopicPagingListener(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new ForumLoadTask("load_more", fragment.searchType, fragment.keyword, fragment.sortOrder);
            fragment.loadTask.execute();
            return;
        }

        fragment.listView.loadComplete(false, null);
    }
}
