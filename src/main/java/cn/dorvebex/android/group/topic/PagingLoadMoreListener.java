/*
 * Loads the next topic page when the list asks for more: if the fragment's hasMore is set, it
 * cancels any running load and starts a "load_more" task; otherwise it tells the list that loading
 * has finished with no new items.
 */
package cn.dorvebex.android.group.topic;

import com.galvovik.listview.PagingListView;

class PagingLoadMoreListener implements PagingListView.Pagingable {
    final GroupTopicFragment fragment;
    PagingLoadMoreListener(GroupTopicFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            // load next page
            if (fragment.loadTask != null) {
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask = fragment.new TopicLoadTask("load_more", fragment.groupId);
            fragment.loadTask.execute();
        } else {
            fragment.listView.onFinishLoading(false, null);
        }
    }
}
