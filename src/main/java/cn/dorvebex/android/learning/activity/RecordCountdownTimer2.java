/*
 * Counts down on the sound recorder screen, with behavior chosen by the activity's
 * countdownSeconds. When the value is 1, each tick shows a tip dialog, and finishing hides the
 * description input and its hint. For any other value, each tick shows the remaining seconds in
 * the tip layout, and finishing hides that layout, toggling playback first when the value is 3.
 */
package cn.dorvebex.android.learning.activity;

import android.os.CountDownTimer;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DialogUtils;

class RecordCountdownTimer2 extends CountDownTimer {
    final SoundRecorderActivity activity;

    RecordCountdownTimer2(SoundRecorderActivity recorderActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = recorderActivity;
    }

    @Override
    public void onFinish() {
        if (this.activity.countdownSeconds == 1) {
            if (this.activity.tipDialog != null) {
                this.activity.tipDialog.dismiss();
            }
            this.activity.descriptionEdit.setEnabled(false);
            this.activity.descriptionEdit.setVisibility(View.GONE);
            this.activity.textHint.setVisibility(View.GONE);
        } else {
            if (this.activity.countdownSeconds == 3) {
                this.activity.togglePlayback(this.activity.firstRun);
                // firstRun is flipped after each toggle, so the next call gets the opposite value.
                this.activity.firstRun = !this.activity.firstRun;
            }
            this.activity.tipLayout.setVisibility(View.GONE);
        }
        // The activity's limitCountDown is cancelled whenever this timer finishes, in either mode.
        this.activity.limitCountDown.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This gives whole seconds left, rounded down: 2400 ms gives 2, which is shown below as 3.
        int i = (int) (millisUntilFinished / 1000);
        if (this.activity.countdownSeconds == 1) {
            // The dialog is created lazily, and not while the activity is finishing.
            if (this.activity.tipDialog == null && !this.activity.isFinishing()) {
                this.activity.tipDialog = DialogUtils.createLayoutDialog(this.activity.activity, R.layout.detail_alert_dialog);
            }
            if (this.activity.tipDialog != null) {
                this.activity.tipDialog.show();
                return;
            }
            return;
        }
        this.activity.hintView.setText("" + (i + 1));
        this.activity.tipLayout.setVisibility(View.VISIBLE);
        if (this.activity.countdownSeconds == 10) {
            this.activity.limitText.setText("后停止录音");
        }
    }
}
