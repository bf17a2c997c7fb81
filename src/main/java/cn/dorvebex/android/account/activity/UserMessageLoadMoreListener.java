/*
 * Paging callback for the message list. While hasMore is true, it replaces any running load with a
 * new PrivateLoadTask in "load_more" mode. Otherwise it tells the list view to finish loading with
 * no new items.
 */
package cn.dorvebex.android.account.activity;

import com.galvovik.listview.PagingListView;

class UserMessageLoadMoreListener implements PagingListView.Pagingable {
    final UserMessageListTwoActivity activity;

    UserMessageLoadMoreListener(UserMessageListTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (this.activity.hasMore) {
            // Cancelling before reassigning keeps a single load task on the activity.
            if (this.activity.loadTask != null) {
                this.activity.loadTask.cancel(true);
            }
            this.activity.loadTask = this.activity.new PrivateLoadTask("load_more");
            this.activity.loadTask.execute(new Void[0]);
            return;
        }
        this.activity.messageListView.onFinishLoading(false, null);
    }
}
