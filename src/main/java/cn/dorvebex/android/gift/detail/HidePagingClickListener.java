/*
 * Hides the fragment's receiveDialog when its button is tapped, then reports the click to the
 * Sensors Data analytics helper.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HidePagingClickListener implements View.OnClickListener {
    final OrderListFragment fragment;

    HidePagingClickListener(OrderListFragment orderListFragment){
        fragment=orderListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        fragment.receiveDialog.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
