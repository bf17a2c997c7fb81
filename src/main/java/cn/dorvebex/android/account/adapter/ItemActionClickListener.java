/*
 * Click handler that passes the clicked view and the row position captured at bind time to the
 * SearchResultAdapter's itemClickListener, then records the click for analytics.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemActionClickListener implements View.OnClickListener {
    final SearchResultAdapter owner;
    final int position;

    ItemActionClickListener(SearchResultAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Called without a null check, so the listener must be set before any row can be clicked.
        owner.itemClickListener.onItemClick(view, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
