/*
 * Click handler that opens the BranchListFragment popup through showPopup only when its branches
 * list is non-null and non-empty. With no branches the click is still tracked, but nothing opens.
 */
package cn.dorvebex.android.branch2;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BranchPopupOpenListener implements View.OnClickListener {
    final BranchListFragment popup;

    BranchPopupOpenListener(BranchListFragment popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (popup.branches == null || popup.branches.size() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        popup.showPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
