/*
 * Ends the countdown on UserPwdForgetActivity: zeroes captchaTime, re-enables the send-code button
 * and restores its default label.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

class PwdForgetResetRunnable implements Runnable {
   final UserPwdForgetActivity activity;
   PwdForgetResetRunnable(UserPwdForgetActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.captchaTime = 0;
      this.activity.sendCodeBtn.setEnabled(true);
      this.activity.sendCodeBtn.setText(R.string.user_pwd_forget_activity_text);
   }
}
