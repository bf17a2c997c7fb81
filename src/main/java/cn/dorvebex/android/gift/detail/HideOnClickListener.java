/*
 * Hides the owning fragment's cancelDialog when the bound view is clicked, then reports the click
 * to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HideOnClickListener implements View.OnClickListener {
    /**
     * cancelDialog is read from this fragment at click time, so the dialog hidden is whichever one
     * the field holds then.
     */
    final OrderListFragment owner;

    HideOnClickListener(OrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.owner.cancelDialog.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
