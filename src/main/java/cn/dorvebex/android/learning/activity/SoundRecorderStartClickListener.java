/*
 * Dismisses any prompt dialog, cancels a tip fetch that is still running and starts a new
 * TipFetchTask, so repeated taps leave only the latest task in activity.tipTask.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderStartClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;
    SoundRecorderStartClickListener(SoundRecorderActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (activity.promptDialog != null) {
            activity.promptDialog.dismiss();
        }
        if (activity.tipTask != null) {
            activity.tipTask.cancel(true);
        }
        activity.tipTask = activity.new TipFetchTask();
        activity.tipTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
