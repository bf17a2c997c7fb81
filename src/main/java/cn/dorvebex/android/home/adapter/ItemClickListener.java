/*
 * Forwards a HomeFeedAdapter row click to the adapter's item listener by position, except in two
 * cases where the click is only tracked.
 */
package cn.dorvebex.android.home.adapter;

import android.view.View;

import cn.dorvebex.android.learning.model.LearningItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final HomeFeedAdapter.FeedViewHolder holder;
    final HomeFeedAdapter adapter;

    ItemClickListener(HomeFeedAdapter adapter, HomeFeedAdapter.FeedViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A visible classic layout suppresses dispatch, as the topic list does in
        // HolderClickListener.
        if (holder.classicLayout.getVisibility() == View.VISIBLE) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // position indexes mergedItems directly, so it must be valid for the array when the click
        // happens.
        Object item = adapter.mergedItems[position];
        // Case-book rows are excluded here because their goods are dispatched by
        // FirstItemClickListener and SecondItemClickListener instead.
        if (item instanceof LearningItem
                && ((LearningItem) item).type.equals("case_book")) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
