/*
 * Paging callback for the topic list. When the fragment reports more pages, it starts a load_more
 * task; otherwise it tells the list that loading finished with nothing more.
 */
package cn.dorvebex.android.group.topic;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final TopicListFragment fragment;

    LoadMoreListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                // Only one topic load task stays live on the fragment; the previous one is
                // cancelled before being replaced.
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new TopicLoadTask("load_more");
            fragment.loadTask.execute();
            return;
        }
        fragment.listView.loadComplete(false, null);
    }
}
