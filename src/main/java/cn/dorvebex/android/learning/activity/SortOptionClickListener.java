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
        // The more menu opens only when the article has more than one comment. With zero or one
        // comment, a tap on this view does nothing.
        if (id == R.id.vMoreTop) {
            if (activity.detail.commentCount > 1) {
                activity.showMoreMenu();
            }
        } else if (id == R.id.ivSortByNew) {
            activity.sortNewestView.setSelected(true);
            activity.sortHottestView.setSelected(false);
            activity.sortOldestView.setSelected(false);
            activity.sortLabelView.setText("最新");

            activity.sortPopup.dismiss();

            // sortOrder must be set before the task is built, because the task takes it as a
            // constructor argument.
            activity.sortOrder = "desc";

            // Cancel the running comment load first, so a result for the previous sort order never
            // reaches the list after this one.
            if (activity.commentTask != null) {
                activity.commentTask.cancel(true);
            }
            // An AsyncTask can execute only once, so each sort change builds a new task.
            activity.commentTask = activity.new LoadCommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentTask.execute();
        } else if (id == R.id.ivSortByHot) {
            activity.sortHottestView.setSelected(true);
            activity.sortNewestView.setSelected(false);
            activity.sortOldestView.setSelected(false);
            activity.sortLabelView.setText("最热");

            activity.sortPopup.dismiss();

            activity.sortOrder = "hot";

            if (activity.commentTask != null) {
                activity.commentTask.cancel(true);
            }
            activity.commentTask = activity.new LoadCommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentTask.execute();
        } else if (id == R.id.ivSortByOld) {
            activity.sortNewestView.setSelected(false);
            activity.sortHottestView.setSelected(false);
            activity.sortOldestView.setSelected(true);
            activity.sortLabelView.setText("最早");

            activity.sortPopup.dismiss();

            activity.sortOrder = "asc";

            if (activity.commentTask != null) {
                activity.commentTask.cancel(true);
            }
            activity.commentTask = activity.new LoadCommentListTask(
                    "load_first", activity.userId, activity.contentId, activity.sortOrder);
            activity.commentTask.execute();
        }
        // This tracking call runs for every click, including ids that match none of the branches
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
