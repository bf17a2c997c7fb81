/*
 * Cancel button of the sound recorder screen. It dismisses the discard dialog if one exists, and
 * logs the cancel click to Baidu and Sensors analytics using the activity's activity field as
 * context. It then finishes SoundRecorderActivity.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class SoundRecorderCancelListener implements View.OnClickListener {
    final SoundRecorderActivity activity;

    SoundRecorderCancelListener(SoundRecorderActivity a) {
        activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.discardDialog != null) {
            activity.discardDialog.dismiss();
        }
        StatService.onEvent(activity.activity, AnalyticsEvents.questionCancelClick, "39录音-取消", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.questionCancelClick, null);
        // The dialog is dismissed before finish, so it is not left attached to the closing window.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
