/*
 * Loads the next page of comments when the paging list asks for more, using the activity's hasMore
 * flag, the viewed user's id and listType. With nothing left it calls loadComplete(false, null)
 * and starts no task.
 */
package cn.dorvebex.android.account.activity;

import com.galvovik.listview.PagingListView;

/**
 * 我的评论列表上拉加载更多监听器：若仍有更多评论则取消当前任务并以 load_more 类型重新拉取下一页；
 * 无更多则关闭加载中态。
 */
class UserCommentLoadMoreListener implements PagingListView.Pagingable {
    final UserCommentListActivity activity;

    UserCommentLoadMoreListener(UserCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (!activity.hasMore) {
            activity.listView.loadComplete(false, null);
            return;
        }
        if (activity.loadTask != null) {
            activity.loadTask.cancel(true);
        }
        activity.loadTask = activity.new CommentLoadTask("load_more", activity.userInfo.userId, activity.listType);
        activity.loadTask.execute();
    }
}
