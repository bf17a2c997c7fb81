/*
 * Click handler for the select icon on a subscribed keyword item: it passes the item to
 * KeywordListAdapter's shared collect callback, then reports the click to the Sensors analytics
 * helper. The callback must be set before any click, or the call throws a NullPointerException.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.branch.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FavoriteClickListener implements View.OnClickListener {
    final KeywordListAdapter.ItemViewHolder holder;
    final Category item;

    FavoriteClickListener(KeywordListAdapter.ItemViewHolder itemViewHolder, Category item) {
        this.holder = itemViewHolder;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        KeywordListAdapter.collectCallback.onCollect(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
