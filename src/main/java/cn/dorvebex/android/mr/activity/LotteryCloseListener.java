/*
 * Close button handler for the lottery screen: it finishes the activity, first setting result code
 * 102 when lotteryState is 1.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LotteryCloseListener implements View.OnClickListener {
    final LotteryDrawActivity activity;

    LotteryCloseListener(LotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // For any other lotteryState, it finishes without calling setResult, which leaves whatever
        // result was set before.
        if (this.activity.lotteryState == 1) {
            this.activity.setResult(102);
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
