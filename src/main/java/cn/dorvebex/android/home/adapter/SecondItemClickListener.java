/*
 * Passes the second goods entry of a HomeFeedAdapter item to the adapter's case-book listener,
 * then reports the click to Sensors Data.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SecondItemClickListener implements View.OnClickListener {
    final LearningItem item;
    final HomeFeedAdapter adapter;

    SecondItemClickListener(HomeFeedAdapter adapter, LearningItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The size check guarantees index 1 exists; a list with one entry dispatches nothing.
        if (adapter.caseBookClickListener != null && item != null && item.goodsList != null && item.goodsList.size() > 1) {
            adapter.caseBookClickListener.onCaseBookClick(item.goodsList.get(1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
