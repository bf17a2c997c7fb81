/*
 * Click handler that asks the host to show its share dialog, then reports the clicked view to
 * Sensors Analytics auto-tracking; it loads nothing itself.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    RetryClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        hostActivity.showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
