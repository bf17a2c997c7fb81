/*
 * Skips the rest of registration completion by opening the main tab screen and finishing the
 * current activity, so going back from the main screen does not return here.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FinishToMainListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    FinishToMainListener(UserRegisterPerfectActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, MainTabActivity.class));
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
