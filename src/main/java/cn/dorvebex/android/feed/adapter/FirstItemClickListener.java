/*
 * Forwards a tap on a feed item's first case-book slot to the owning adapter's case-book callback,
 * passing the item's first goods entry, then reports the tap to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstItemClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;

    FirstItemClickListener(LearningFeedAdapter owner, LearningItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no registered callback, a null item or a null goods list, only the tracking call
        // runs; otherwise index 0 of the list is read.
        if (owner.caseBookClickListener != null && item != null && item.goodsList != null) {
            owner.caseBookClickListener.onCaseBookClick(item.goodsList.get(0));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
