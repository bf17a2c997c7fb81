/*
 * Toggles the recording screen between two layouts on each click, using activity.isFirstPlay as
 * the shared flag that says which layout comes next.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AnswerToggleClickListener implements View.OnClickListener {

    final SoundRecorderActivity activity;

    AnswerToggleClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When the flag is true, the word count is hidden and the tip, text editor and text hint
        // are shown, with the hint label changed. The flag is then cleared, so the next click runs
        // the else branch and restores the opposite visibility.
        if (activity.isFirstPlay) {
            activity.voiceToTextHint.setText("点击查看答案须知");
            activity.wordCountView.setVisibility(View.GONE);
            activity.tipText.setVisibility(View.VISIBLE);
            activity.textEdit.setVisibility(View.VISIBLE);
            activity.textHint.setVisibility(View.VISIBLE);
            activity.isFirstPlay = false;
        } else {
            activity.voiceToTextHint.setText("点击查看上次提交的答案");
            activity.isFirstPlay = true;
            activity.wordCountView.setVisibility(View.VISIBLE);
            activity.tipText.setVisibility(View.GONE);
            activity.textEdit.setVisibility(View.GONE);
            activity.textHint.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
