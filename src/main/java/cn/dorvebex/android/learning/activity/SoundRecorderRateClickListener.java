/*
 * Handles a click for SoundRecorderActivity: it dismisses promptDialog if one exists and, only
 * when alertTip is "voice_rate_tip", starts a fresh TipFetchTask.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderRateClickListener
    implements android.view.View.OnClickListener {

    final SoundRecorderActivity activity;

    SoundRecorderRateClickListener(SoundRecorderActivity soundrecorderactivity) {
        activity = soundrecorderactivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        if(activity.promptDialog != null)
            activity.promptDialog.dismiss();
        if(activity.alertTip.equals("voice_rate_tip")) {
            // A tip task still running is cancelled first so that only one fetch reports back. The
            // new task is created as an inner instance of the activity.
            if(activity.tipTask != null)
                activity.tipTask.cancel(true);
            activity.tipTask = activity.new TipFetchTask();
            activity.tipTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
