/*
 * Click handler that only asks the reply activity to show its menu and then tracks the click.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 评论回复页：弹出回复排序菜单。 */
class LoadMoreClickListener implements View.OnClickListener {

    final CommentReplyListActivity activity;

    LoadMoreClickListener(CommentReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The menu and what its choices do are built in showMoreMenu.
        activity.showMoreMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
