/*
 * Clicking the bound view asks UserCheckActivity to request a code through its requestCode method,
 * after which the click is reported to the analytics auto-track helper.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCheckClickListener implements View.OnClickListener {
    final UserCheckActivity activity;

    UserCheckClickListener(UserCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.requestCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
