/*
 * Countdown for the SMS code screen. Each tick shows the remaining whole seconds on codeButton.
 * When a tick reads 0, it re-enables codeButton and shows resendButton and hintView.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;

final class SmsCodeCountDownTimer extends CountDownTimer {
    final Button codeButton;
    final Context context;
    final Button resendButton;
    final View hintView;

    SmsCodeCountDownTimer(long millisInFuture, long countDownInterval, Button codeButton, Context context, Button resendButton, View hintView) {
        super(millisInFuture, countDownInterval);
        this.codeButton = codeButton;
        this.context = context;
        this.resendButton = resendButton;
        this.hintView = hintView;
    }

    @Override
    public void onFinish() {
        // Finishing cancels the shared timer in DialogUtils.countDownTimer and does not touch the
        // views.
        DialogUtils.countDownTimer.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated: 4,800 ms shows 4, and anything under 1,000 ms reads "0" and takes
        // the reset branch.
        String seconds = String.valueOf((int) (millisUntilFinished / 1000L));
        if (!seconds.equals("0")) {
            this.codeButton.setText(this.context.getString(R.string.login_sms_not_receive_yet) + "（" + seconds + "）");
        } else {
            this.codeButton.setEnabled(true);
            this.codeButton.setText(this.context.getString(R.string.login_sms_not_receive));
            this.resendButton.setVisibility(View.VISIBLE);
            this.resendButton.setText(this.context.getString(R.string.login_sms_not_receive_yet));
            this.hintView.setVisibility(View.VISIBLE);
        }

    }
}
