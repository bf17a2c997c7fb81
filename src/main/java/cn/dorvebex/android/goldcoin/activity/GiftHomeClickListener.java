/*
 * Click handler that opens the gift home screen from the gold-coin task list. It uses the host's
 * activity field as the Intent context, then reports the clicked view to Sensors Analytics
 * auto-tracking.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.gift.activity.GiftHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomeClickListener implements View.OnClickListener {

    final GoldCoinTaskListActivity hostActivity;

    GiftHomeClickListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(hostActivity.activity, GiftHomeActivity.class);
        hostActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
