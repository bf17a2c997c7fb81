/*
 * Sends a tap on a NewsListAdapter row's action view to the adapter's OnActionClickListener with
 * the row position fixed at bind time, then records the tap with Sensors Data tracking.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MoreClickListener implements View.OnClickListener {

    final NewsListAdapter owner;
    final int position;

    MoreClickListener(NewsListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.owner.actionClickListener.onActionClick(view, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
