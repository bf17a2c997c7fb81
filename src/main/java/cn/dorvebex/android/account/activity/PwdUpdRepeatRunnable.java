/*
 * Calls updateCountdown and then reposts itself on mainHandler one second later, so it repeats
 * until removed from that handler.
 */
package cn.dorvebex.android.account.activity;

class PwdUpdRepeatRunnable implements Runnable {
   final UserPwdUpdActivity activity;
   PwdUpdRepeatRunnable(UserPwdUpdActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.updateCountdown();
      UserPwdUpdActivity.mainHandler.postDelayed(this, 1000L);
   }
}
