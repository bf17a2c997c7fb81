/*
 * Handles a tap on a NewsListAdapter row's badge: wraps that row's item in a one-element list and
 * passes it, with the badge view, to shareItems, which starts the RemoveCollectTask for it, then
 * records the tap with Sensors Data tracking.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model.ResourceItem;

import java.util.ArrayList;

class ShareClickListener implements View.OnClickListener {

    final NewsListAdapter owner;
    final ImageView icon;
    final ResourceItem item;

    ShareClickListener(NewsListAdapter adapter, ResourceItem item, ImageView icon) {
        this.owner = adapter;
        this.item = item;
        this.icon = icon;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
        items.add(this.item);
        owner.shareItems(items, this.icon);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
