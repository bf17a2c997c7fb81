/*
 * Forwards a tap on a feed item's first course slot to the owning adapter's class callback,
 * passing the item's first course entry, then reports the tap to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstTopicClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;

    FirstTopicClickListener(LearningFeedAdapter owner, LearningItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no registered callback, a null item or a null course list, only the tracking call
        // runs; otherwise index 0 of the list is read.
        if (owner.classClickListener != null && item != null && item.courseList != null) {
            owner.classClickListener.onClassClick(item.courseList.get(0));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
