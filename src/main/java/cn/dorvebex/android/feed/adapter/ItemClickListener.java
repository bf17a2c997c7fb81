/*
 * Click handler for a Category row in KeywordListAdapter. A subscribed item (subscribed == 1) goes
 * to the shared select callback with its position; any other value goes to the action callback.
 * The position includes header rows, since it is the adapter position captured at bind time.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import cn.dorvebex.android.branch.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {
    final KeywordListAdapter.ItemViewHolder holder;
    final Category item;
    final int position;

    ItemClickListener(KeywordListAdapter.ItemViewHolder itemViewHolder, Category item, int position) {
        this.holder = itemViewHolder;
        this.item = item;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (item.subscribed == 1) {
            KeywordListAdapter.itemSelectCallback.onItemSelect(item, position);
        } else {
            KeywordListAdapter.actionCallback.onAction(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
