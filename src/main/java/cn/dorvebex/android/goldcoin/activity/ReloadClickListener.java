/*
 * Click handler that only dismisses the host's share dialog and reports the view to Sensors
 * Analytics auto-tracking; it starts no load of any kind.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReloadClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    ReloadClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The host's shareDialog must already be set when this click arrives.
        hostActivity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
