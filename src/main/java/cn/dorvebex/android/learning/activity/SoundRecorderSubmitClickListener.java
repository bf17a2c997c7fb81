/*
 * Checks a recorded answer before submitting it: a recording must exist and must meet the minimum
 * length.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderSubmitClickListener implements View.OnClickListener {

    final SoundRecorderActivity activity;

    SoundRecorderSubmitClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both activity.firstRun and a non-empty playPath are required; otherwise the user is told
        // to finish recording first.
        if (!this.activity.firstRun || TextUtils.isEmpty(activity.playPath)) {
            ToastUtil.showToast(activity, "请先完成录音！");
        } else {
            // The value stored in duration is compared with activity.warningMillis. Only values at
            // or above it reach activity.submit; shorter ones show a length warning instead.
            long duration = com.zlw.main.recorderlib.recorder.b.a_2.a(activity.playPath);
            if (duration < activity.warningMillis) {
                ToastUtil.showToast(activity, "答案语音时长不符合答题要求！");
            } else {
                activity.submit();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
