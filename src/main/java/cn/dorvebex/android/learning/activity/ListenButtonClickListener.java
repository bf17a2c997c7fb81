/*
 * Click handler for the recorder's listen button.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 试听：starts or pauses playback of the finished recording.
class ListenButtonClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;

    ListenButtonClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no recorded file path, the user is told to finish recording first and the playback
        // flag stays as it was.
        if (TextUtils.isEmpty(activity.playPath)) {
            ToastUtil.showToast(activity, "请先完成录音！");
        } else {
            // togglePlayback receives the state from before the click, and then isPlaying is
            // inverted, so each click flips the flag.
            activity.togglePlayback(activity.isPlaying);
            activity.isPlaying = !activity.isPlaying;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
