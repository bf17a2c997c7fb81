package cn.dorvebex.android.learning.activity;

import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;

/**
 * 追问倒计时：tipView shows the time left until the question expires, and hides when it runs out.
 */
class RecordCountdownTimer extends CountDownTimer {
    final SoundRecorderActivity activity;

    RecordCountdownTimer(SoundRecorderActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.tipView.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        activity.tipView.setVisibility(View.INVISIBLE);
    }
}
