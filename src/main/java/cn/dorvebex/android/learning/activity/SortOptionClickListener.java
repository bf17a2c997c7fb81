/*
 * Handles taps on the comment sort control and its three menu items for NewsDetailActivity. The
 * sort control opens the menu only when the article has more than one comment; each menu item
 * marks itself selected, clears the other two, relabels the control, closes the menu, stores the
 * new sortOrder and reloads comments from the first page with that order. Every click, matched or
 * not, is then reported to Sensors Data.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 排序选项
class SortOptionClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    SortOptionClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_sort) {
            // With 0 or 1 comments the order makes no difference, so the menu stays closed.
            if (activity.detail.commentCount > 1) {
                activity.showMoreMenu();
            }
        } else if (id == R.id.item_one) {
            // item_one sorts newest first with order "desc".
            activity.descItem.setSelected(true);
            activity.hotItem.setSelected(false);
            activity.ascItem.setSelected(false);
            activity.sortView.setText("最新");

            activity.moreMenu.dismiss();

            activity.sortOrder = "desc";

            // Cancelling the running task keeps a reply for the old order from being delivered
            // once the new load starts.
            if (activity.commentListTask != null) {
                activity.commentListTask.cancel(true);
            }
            activity.commentListTask = activity.new CommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentListTask.execute();
        } else if (id == R.id.item_three) {
            // item_three sorts by popularity with order "hot".
            activity.hotItem.setSelected(true);
            activity.descItem.setSelected(false);
            activity.ascItem.setSelected(false);
            activity.sortView.setText("最热");

            activity.moreMenu.dismiss();

            activity.sortOrder = "hot";

            if (activity.commentListTask != null) {
                activity.commentListTask.cancel(true);
            }
            activity.commentListTask = activity.new CommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentListTask.execute();
        } else if (id == R.id.item_two) {
            // item_two sorts oldest first with order "asc".
            activity.descItem.setSelected(false);
            activity.hotItem.setSelected(false);
            activity.ascItem.setSelected(true);
            activity.sortView.setText("最早");

            activity.moreMenu.dismiss();

            activity.sortOrder = "asc";

            if (activity.commentListTask != null) {
                activity.commentListTask.cancel(true);
            }
            activity.commentListTask = activity.new CommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentListTask.execute();
        }
        // Reached after every branch, including ids that match none of them.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
