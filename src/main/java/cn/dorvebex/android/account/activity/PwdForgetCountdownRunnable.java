/*
 * Starts the resend countdown on UserPwdForgetActivity. It sets captchaTime to
 * AppConstants.timeout and runs captchaCodeNextStepRunner once. It then writes the seconds into
 * the send-code button's countdown text and disables the button.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;

class PwdForgetCountdownRunnable implements Runnable {
   final UserPwdForgetActivity activity;
   PwdForgetCountdownRunnable(UserPwdForgetActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.captchaTime = AppConstants.timeout;
      this.activity.captchaCodeNextStepRunner.run();
      this.activity.sendCodeBtn.setText(this.activity.getResources().getString(R.string.pwd_forget_countdown_runnable_text, new Object[]{String.valueOf(this.activity.captchaTime)}));
      this.activity.sendCodeBtn.setEnabled(false);
   }
}
