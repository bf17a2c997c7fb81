/*
 * Click handler that opens the sort popup for a topic's posts, but only when the topic has more
 * than one reply. The click is recorded either way.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListScrollToTopClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListScrollToTopClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // With a reply count of 0 or 1, no popup appears and only the tracking call runs.
        if (this.activity.topic.replyCount > 1)
            this.activity.showSortPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
