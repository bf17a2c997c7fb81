/*
 * Zeroes the activity's error count, sets its recheck flag and stores the current time in seconds
 * in its type field. It then has DeviceUtil.sendMsg send an SMS with the fixed recipient and body.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 重新发送短信
 */
class ResendCodeClickListener implements View.OnClickListener {
    final AccountMoreValidationActivity activity;

    ResendCodeClickListener(AccountMoreValidationActivity activity) {this.activity = activity;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both are set before the SMS is handed off.
        activity.errorCount = 0;
        activity.needsRecheck = true;
        // 记录发送时间（秒）
        activity.type = (int) (System.currentTimeMillis() / 1000);
        // 发送短信
        DeviceUtil.sendMsg(
                activity.appContext,
                "1060000000000",
                "ymt"
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
