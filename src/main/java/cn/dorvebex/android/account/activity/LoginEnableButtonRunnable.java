/*
 * Re-enables the get-code text on AccountLoginActivity when run.
 */
package cn.dorvebex.android.account.activity;

class LoginEnableButtonRunnable implements Runnable {
   final AccountLoginActivity activity;
   LoginEnableButtonRunnable(AccountLoginActivity activity){
      this.activity = activity;
   }

   @Override
   public void run(){
      this.activity.getCodeText.setEnabled(true);
   }
}
