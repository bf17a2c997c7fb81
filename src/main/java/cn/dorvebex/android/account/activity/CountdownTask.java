package cn.dorvebex.android.account.activity;

/*
 * UserRegisterActivity的验证码倒计时任务执行体
 */
class CountdownTask implements Runnable {
    final UserRegisterActivity registerActivity;
    CountdownTask(UserRegisterActivity registerActivity){
        this.registerActivity = registerActivity;
    }

    @Override
    public void run() {
        registerActivity.updateCountdown();
        // Reposts itself every second until the tick that re-enables the button.
        if (registerActivity.countdown >= 0) {
            registerActivity.handler.postDelayed(this, 1000);
        }
    }
}
