/*
 * Re-posts itself on uiHandler so updateCountdown runs about once a second until the callback is
 * removed from that handler.
 */
package cn.dorvebex.android.account.activity;

class PwdForgetCountdownRunnable2 implements Runnable {
    final UserPwdForgetActivity activity;

    PwdForgetCountdownRunnable2(UserPwdForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 刷新倒计时后 1 秒再次执行
        activity.updateCountdown();
        activity.uiHandler.postDelayed(this, 1000L);
    }
}
