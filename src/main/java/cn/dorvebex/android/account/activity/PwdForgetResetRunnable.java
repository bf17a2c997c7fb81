package cn.dorvebex.android.account.activity;

/**
 * Ends the countdown: seconds drop to 0, and the view is enabled again with its default label.
 */
class PwdForgetResetRunnable implements Runnable {
   final UserPwdForgetActivity activity;
   PwdForgetResetRunnable(UserPwdForgetActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.countdownSeconds = 0;
      this.activity.countdownView.setEnabled(true);
      this.activity.countdownView.setText(2131820952);
   }
}
