/*
 * Asks the bind activity to send a fresh verification code each time the view is clicked, then
 * records the click for Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BindRefreshClickListener implements View.OnClickListener {
    final ThirdDorvebexBindActivity activity;

    BindRefreshClickListener(ThirdDorvebexBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.requestVerifyCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
