/*
 * Handles a tap on one feed entry of a LearningFeedAdapter. Entries of any type except "case_book"
 * and "class" pass their position to the adapter's item click callback. Both branches then report
 * the tap to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EntryItemClickListener implements View.OnClickListener {

    final LearningFeedAdapter owner;
    final LearningItem item;
    /**
     * The adapter position captured when the listener was built; it is handed unchanged to the
     * callback.
     */
    final int position;

    EntryItemClickListener(LearningFeedAdapter owner, LearningItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // item.type is dereferenced directly, so item and its type must be non-null; the two
        // excluded types get only the tracking call.
        if (!item.type.equals("case_book") && !item.type.equals("class")) {
            if (owner.itemClickListener != null) {
                owner.itemClickListener.onItemClick(position);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
