/*
 * Click handler whose only effect is to report the clicked view to Sensors Analytics
 * auto-tracking; it opens nothing and never reads the host activity it stores.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NoOpClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    NoOpClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
