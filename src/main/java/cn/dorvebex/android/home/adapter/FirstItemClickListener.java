/*
 * Passes the first goods entry of a HomeFeedAdapter item to the adapter's case-book listener, then
 * reports the click to Sensors Data.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstItemClickListener implements View.OnClickListener {
    final LearningItem item;
    final HomeFeedAdapter adapter;

    FirstItemClickListener(HomeFeedAdapter adapter, LearningItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Nothing is dispatched when the listener, the item or its goods list is null.
        if (adapter.caseBookClickListener != null && item != null && item.goodsList != null) {
            adapter.caseBookClickListener.onCaseBookClick(item.goodsList.get(0));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
