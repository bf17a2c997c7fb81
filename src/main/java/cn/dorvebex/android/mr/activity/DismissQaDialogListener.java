/*
 * Click handler that closes the activity's rewardDialog and records the click with the analytics
 * helper.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissQaDialogListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    DismissQaDialogListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // LotteryStartListener also dismisses rewardDialog; this path closes it without opening
        // the lottery screen.
        this.activity.rewardDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
