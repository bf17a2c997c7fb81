/*
 * On message code 0 it dismisses the upload dialog if one exists, sets the activity's countdown to
 * 1 and starts its limit timer with 2000L. Any other code is ignored.
 */
package cn.dorvebex.android.learning.activity;

import android.os.Handler;
import android.os.Message;

class SoundRecorderHandler extends Handler {

    final SoundRecorderActivity activity;

    SoundRecorderHandler(SoundRecorderActivity soundrecorderactivity) {
        activity = soundrecorderactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0) {
            if(activity.uploadDialog != null)
                activity.uploadDialog.dismiss();
            activity.countdownSeconds = 1;
            activity.startLimitTimer(2000L);
        }
    }
}
