/*
 * Skip button on the loading screen. It cancels pending message 2 so the handler does not start
 * user info sync again later, then starts the sync right away.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoadingSkipListener implements View.OnClickListener {
    final LoadingActivity activity;

    LoadingSkipListener(LoadingActivity a) {
        activity = a;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.delayHandler.removeMessages(2);
        activity.startUserInfoSync();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
