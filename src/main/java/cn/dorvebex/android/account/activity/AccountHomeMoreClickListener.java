/*
 * Toggles the profile page's more-menu popup from the more button. A tap while the popup is
 * showing closes it, and any other tap asks the activity to show it.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeMoreClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeMoreClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // moreMenuPopup can still be null here, so it is checked before isShowing is called.
        if (activity.moreMenuPopup != null && activity.moreMenuPopup.isShowing()) {
            activity.moreMenuPopup.dismiss();
        } else {
            activity.showMoreMenu();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
