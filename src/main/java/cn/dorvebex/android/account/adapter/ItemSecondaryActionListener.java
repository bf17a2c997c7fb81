/*
 * Second click handler for SearchResultAdapter rows. It sends the clicked view and the position
 * captured at bind time to itemActionListener.onItemAction, then records the click for analytics.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemSecondaryActionListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    final int position;

    ItemSecondaryActionListener(SearchResultAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // itemActionListener must be set before a click, because it is not checked for null here.
        owner.itemActionListener.onItemAction(view, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
