/*
 * Starts the verification-code countdown on AccountLoginActivity. It resets countdownSeconds to
 * AppConstants.timeout and runs the activity's countdownRunnable once. It then shows the seconds
 * on the get-code text, disables that text and moves focus to the code field.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AppConstants;

class LoginCountdownRunnable implements Runnable {
   final AccountLoginActivity activity;
   LoginCountdownRunnable(AccountLoginActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.countdownSeconds = AppConstants.timeout;
      this.activity.countdownRunnable.run();
      this.activity.getCodeText.setText(this.activity.getResources().getString(R.string.pwd_forget_countdown_runnable_text, new Object[]{String.valueOf(this.activity.countdownSeconds)}));
      this.activity.getCodeText.setEnabled(false);
      activity.focusEditText(activity.codeEdit);
   }
}
