/*
 * Click handler that dismisses the given BranchListFragment's popup only while it is showing. The
 * click is reported to Sensors auto-tracking in either case, so a click on an already closed popup
 * is still counted.
 */
package cn.dorvebex.android.branch2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BranchPopupCloseListener implements View.OnClickListener {
    final BranchListFragment popup;

    BranchPopupCloseListener(BranchListFragment popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (popup.popup.isShowing()) {
            popup.popup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
