/*
 * Forwards a tap on a feed item's second course slot to the owning adapter's class callback,
 * passing the item's second course entry, then reports the tap to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SecondTopicClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;

    SecondTopicClickListener(LearningFeedAdapter owner, LearningItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The size check keeps index 1 in range: with a single course entry (size 1) or a null
        // item, list or callback, only the tracking call runs.
        if (owner.classClickListener != null && item != null && item.courseList != null && item.courseList.size() > 1) {
            owner.classClickListener.onClassClick(item.courseList.get(1));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
