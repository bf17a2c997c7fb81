/*
 * Switches the recovery screen to SMS mode: the header gets the SMS title, accountLayout is shown
 * and phoneLayout hidden, reversing PwdForgetEmailTabListener. Both visibilities are set so the
 * two layouts do not show together after a tap.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PwdForgetSmsTabListener implements View.OnClickListener {
    final UserPwdForgetActivity activity;

    PwdForgetSmsTabListener(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.setHeaderTitle("短信找回");
        activity.accountLayout.setVisibility(View.VISIBLE);
        activity.phoneLayout.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
