/*
 * Click handler that jumps the topic's post list to the first row after its header rows, and shows
 * the reply header and the title bar.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListJumpToBottomClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListJumpToBottomClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // With no replies nothing changes. Setting isTitleVisible to match the shown title stops
        // the touch listener from sliding it in a second time.
        if (this.activity.topic.replyCount > 0) {
            this.activity.listView.setSelection(this.activity.headerCount);
            this.activity.replyHeaderLayout.setVisibility(View.VISIBLE);
            this.activity.titleView.setVisibility(View.VISIBLE);
            this.activity.isTitleVisible = true;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
