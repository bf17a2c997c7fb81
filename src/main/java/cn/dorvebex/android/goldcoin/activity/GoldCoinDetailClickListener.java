/*
 * Click handler that opens GoldCoinDetailActivity from the gold-coin task list, using the host's
 * activity field as the Intent context, then reports the clicked view to Sensors Analytics
 * auto-tracking.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoldCoinDetailClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    GoldCoinDetailClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 跳转至我的金币界面
        final Intent intent = new Intent(hostActivity.activity, GoldCoinDetailActivity.class);
        hostActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
