/*
 * Answers the paging list's load-more callback: it starts a new load_more task for the current
 * group, or tells the list nothing more is coming.
 */
package cn.dorvebex.android.group.activity;

import com.galvovik.listview.PagingListView;

class GroupTopicLoadMoreListener implements PagingListView.Pagingable {
    final GroupTopicListActivity activity;
    GroupTopicLoadMoreListener(GroupTopicListActivity activity) { this.activity = activity; }
    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            if (activity.topicListTask != null) {
                // Any earlier task is asked to cancel, interrupting it, before its reference is
                // replaced.
                activity.topicListTask.cancel(true);
            }
            activity.topicListTask = activity.new TopicListTask("load_more", activity.groupId);
            activity.topicListTask.execute(new Void[0]);
        } else {
            activity.listView.onFinishLoading(false, null);
        }
    }
}
