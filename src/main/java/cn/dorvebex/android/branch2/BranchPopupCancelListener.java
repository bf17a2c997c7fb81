/*
 * Click handler holding a BranchListFragment. Each click dismisses that fragment's popup without
 * first checking whether it is showing, then reports the click to Sensors auto-tracking.
 */
package cn.dorvebex.android.branch2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BranchPopupCancelListener implements View.OnClickListener {
    final BranchListFragment popup;

    BranchPopupCancelListener(BranchListFragment popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        popup.popup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
