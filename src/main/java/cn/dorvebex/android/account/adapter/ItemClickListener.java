/*
 * Sends a tap on an ArticleAdapter row's container to the adapter's OnItemClickListener with the
 * row position fixed at bind time, then records the tap with Sensors Data tracking.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 文献项点击监听类
 */
class ItemClickListener implements View.OnClickListener {

    final ArticleAdapter owner;
    final int position;

    ItemClickListener (ArticleAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.owner.listener.onItemClick(view, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
