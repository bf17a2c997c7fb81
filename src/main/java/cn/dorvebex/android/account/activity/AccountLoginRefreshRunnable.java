/*
 * Repeats the login countdown: each run calls updateCountdown, then re-posts itself on the static
 * uiHandler one second later, so it keeps going until removed from that handler.
 */
package cn.dorvebex.android.account.activity;

/** 每秒调用一次 updateCountdown 并重新排队。 */
class AccountLoginRefreshRunnable implements Runnable {
    final AccountLoginActivity loginActivity;
    AccountLoginRefreshRunnable(AccountLoginActivity loginActivity) { this.loginActivity = loginActivity; }
    @Override
    public void run() {
        loginActivity.updateCountdown();
        AccountLoginActivity.uiHandler.postDelayed(this, 1000L);
    }
}
