/*
 * Passes the clicked ArticleListAdapter row's position, fixed when the row was bound, to the
 * adapter's listener if one is set. The click is reported to SensorsData tracking either way.
 */
package cn.dorvebex.android.adapter3;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements View.OnClickListener {
    final  ArticleListAdapter adapter;
    final  int position;
    ItemClickListener(ArticleListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
