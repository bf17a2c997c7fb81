/*
 * Switches the comment list between oldest-first and newest-first when a sort option in the more
 * menu is tapped. Each branch does the same steps: it updates the selected state of both option
 * views, relabels the more button, closes the menu, and stores the order string on the activity.
 * It then restarts loading from the first page with that order. The activity tracks one load at a
 * time in loadTask.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Switches comment ordering and reloads comments from the first page. */
class CommentSortClickListener implements View.OnClickListener {

    final CommentReplyListActivity commentActivity;

    CommentSortClickListener(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any other view id changes nothing, but the click is still tracked below.
        switch (v.getId()) {
            case R.id.tv_sort_asc:
                commentActivity.sortDescView.setSelected(false);
                commentActivity.sortAscView.setSelected(true);
                commentActivity.moreButton.setText("最早");
                commentActivity.moreMenu.dismiss();
                // sortOrder is set before the task is built, because the task receives it as a
                // constructor argument.
                commentActivity.sortOrder = "asc";
                // The previous load is cancelled before its field is overwritten, so the old task
                // is not left running unreferenced.
                if (commentActivity.loadTask != null) {
                    commentActivity.loadTask.cancel(true);
                }

                // "load_first" restarts from the first page. The user, content and comment ids are
                // taken unchanged from the activity.
                commentActivity.loadTask = commentActivity.new LoadCommentsTask("load_first",
                                        commentActivity.userId,
                                        commentActivity.contentId,
                                        commentActivity.commentId,
                                        commentActivity.sortOrder);
                commentActivity.loadTask.execute();
                break;
            case R.id.tv_sort_desc:
                commentActivity.sortDescView.setSelected(true);
                commentActivity.sortAscView.setSelected(false);
                commentActivity.moreButton.setText("最新");
                commentActivity.moreMenu.dismiss();
                // Mirrors the ascending branch, using "desc" and the newest-first label.
                commentActivity.sortOrder = "desc";
                if (commentActivity.loadTask != null) {
                    commentActivity.loadTask.cancel(true);
                }

                commentActivity.loadTask = commentActivity.new LoadCommentsTask("load_first",
                                        commentActivity.userId,
                                        commentActivity.contentId,
                                        commentActivity.commentId,
                                        commentActivity.sortOrder);
                commentActivity.loadTask.execute();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
