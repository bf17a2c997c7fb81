/*
 * Click handler for one home module entry. It marks the item checked, hides the entry's mark view,
 * then hands the item to the adapter's handleItemClick. Finally it reports the click to Sensors
 * Data auto-tracking.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.learning.model.MiniAppItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 首页模块入口点击：隐藏该入口的提示标记，再打开对应模块。
 */
class HomeItemClickListener implements View.OnClickListener {

    final HomeItemAdapter adapter;
    final MiniAppItem item;
    final ImageView markView;

    HomeItemClickListener(HomeItemAdapter adapter, MiniAppItem item, ImageView markView) {
        this.adapter = adapter;
        this.item = item;
        this.markView = markView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The checked flag is set on the item object itself, so the state stays with the item, not
        // with this view.
        item.setChecked(true);
        markView.setVisibility(View.GONE);
        adapter.handleItemClick(item);
        // The click is reported to the analytics SDK only after all handling has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
