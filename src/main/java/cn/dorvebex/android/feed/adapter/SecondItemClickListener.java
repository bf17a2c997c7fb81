/*
 * Forwards a tap on a feed item's second case-book slot to the owning adapter's case-book
 * callback, passing the item's second goods entry, then reports the tap to Sensors Data
 * auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SecondItemClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;

    SecondItemClickListener(LearningFeedAdapter owner, LearningItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The size check keeps index 1 in range: with a single goods entry (size 1) or a null
        // item, list or callback, only the tracking call runs.
        if (owner.caseBookClickListener != null && item != null && item.goodsList != null && item.goodsList.size() > 1) {
            owner.caseBookClickListener.onCaseBookClick(item.goodsList.get(1));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
