/*
 * Forwards a click on an article row to the adapter's item click listener, if one is set, with the
 * position captured at bind time, then reports the click to Sensors Data auto-tracking.
 */
package cn.dorvebex.android.home.adapter2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArticleClickListener implements View.OnClickListener {
    final ArticleListAdapter adapter;
    final int position;

    ArticleClickListener(ArticleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
