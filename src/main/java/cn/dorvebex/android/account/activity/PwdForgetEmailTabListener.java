/*
 * Switches the password recovery screen to email mode by retitling the header, hiding
 * accountLayout and showing phoneLayout; PwdForgetSmsTabListener does the reverse. Both
 * visibilities are set so only one layout shows after the tap.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PwdForgetEmailTabListener implements View.OnClickListener {
    final UserPwdForgetActivity activity;

    PwdForgetEmailTabListener(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.setHeaderTitle("邮箱找回");
        activity.accountLayout.setVisibility(View.GONE);
        activity.phoneLayout.setVisibility(View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
