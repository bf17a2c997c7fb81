/*
 * Handles the recorder's close control. While isRecording is true it shows the discard dialog
 * instead of leaving. Otherwise it logs a cancel event to StatService and SensorsData and finishes
 * the activity.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderCloseClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;
    SoundRecorderCloseClickListener(SoundRecorderActivity activity){
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.isRecording == true) {
            // 如果正在录音
            activity.showDiscardDialog();
        } else {
            // Cancel events are sent only when the screen closes straight away; the dialog path
            // logs nothing here.
            StatService.onEvent(activity.activity, AnalyticsEvents.questionCancelClick, "39录音-取消", 1);
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.questionCancelClick,null);
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
