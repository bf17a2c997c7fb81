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
        // Reposts itself every second, so the loop runs until something removes this callback from
        // the handler.
        registerActivity.handler.postDelayed(this, 1000);
    }
}
