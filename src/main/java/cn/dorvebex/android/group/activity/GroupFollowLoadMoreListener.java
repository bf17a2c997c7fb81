/*
 * Loads the next page of the follow list when the paging list view asks, replacing any running
 * FollowListTask. When hasMore is false it starts no task and tells the list view that loading is
 * complete.
 */
package cn.dorvebex.android.group.activity;

import com.galvovik.listview.PagingListView;

class GroupFollowLoadMoreListener implements PagingListView.Pagingable {
    private final GroupFollowActivity activity;

    GroupFollowLoadMoreListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            if (activity.followTask != null) {
                activity.followTask.cancel(true);
            }
            activity.followTask = activity.new FollowListTask("load_more",
                    activity.userId);
            activity.followTask.execute();
        } else {
            activity.listView.loadComplete(false, null);
        }
    }
}
