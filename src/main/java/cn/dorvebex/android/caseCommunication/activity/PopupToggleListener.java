/*
 * Toggles the activity's moreMenu: a click while the menu is showing dismisses it, and any other
 * click calls showMoreMenu; the click is tracked in both cases.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PopupToggleListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    PopupToggleListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The null check covers the case where the moreMenu field has not been set yet, which
        // falls through to showMoreMenu.
        if (activity.moreMenu != null && activity.moreMenu.isShowing()) {
            activity.moreMenu.dismiss();
        } else {
            activity.showMoreMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
