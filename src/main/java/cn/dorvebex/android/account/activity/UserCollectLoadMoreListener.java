package cn.dorvebex.android.account.activity;

import com.galvovik.listview.PagingListView;

class UserCollectLoadMoreListener implements PagingListView.Pagingable {
    final UserCollectListActivity activity;

    UserCollectLoadMoreListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        // A new page is loaded only when hasMore is set. Otherwise listView.loadComplete(false, null) is
        // called and no task starts.
        if (this.activity.hasMore) {
            if (this.activity.loadTask != null) {
                this.activity.loadTask.cancel(true);
            }

            this.activity.loadTask = this.activity.new CollectLoadTask("load_more");
            this.activity.loadTask.execute();
        } else {
            this.activity.listView.loadComplete(false, null);
        }

    }
}
