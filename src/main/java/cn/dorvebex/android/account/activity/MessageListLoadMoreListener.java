/*
 * Loads the next page of notices when the paging list asks for more. Any running load task is
 * cancelled and replaced by a load_more task, and when there are no more pages the list is told
 * that loading is complete.
 */
package cn.dorvebex.android.account.activity;

import com.galvovik.listview.PagingListView;

class MessageListLoadMoreListener implements PagingListView.Pagingable {
    final UserMessageListOneActivity activity;

    MessageListLoadMoreListener(UserMessageListOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (activity.hasMore) {
            if (activity.loadTask != null) {
                activity.loadTask.cancel(true);
            }
            activity.loadTask = activity.new NoticeLoadTask("load_more");
            activity.loadTask.execute();
        } else {
            activity.messageList.loadComplete(false, null);
        }
    }
}
