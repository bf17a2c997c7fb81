/*
 * Checks a phone number when its field loses focus. If the text is non-empty and passes the
 * mobile-number format check, a NetworkCheckTask is started with the number and a callback that
 * ignores its result. A non-empty number that fails the check gets a toast instead.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.login.task.NetworkCheckTask;

/**
 * 注册-手机号失去焦点后 - 验证手机号是否已经存在
 */
class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    final ThirdDorvebexRegBindActivity activity;

    PhoneFocusChangeListener(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Read on every focus change, but used only when focus is lost.
        String account = activity.focusView.getText().toString();
        // Gaining focus, or leaving the field empty, does nothing.
        if (!hasFocus && !TextUtils.isEmpty(account)) {
            //验证手机号码是否符合规范
            if (PhoneValidator.isMobileNumber(account)) {
                //发起网络请求
                PhoneCheckCallback phoneCheckCallback =
                        new PhoneCheckCallback(this);
                // Each qualifying focus loss creates a new task and stores it in the activity's
                // registerTask field.
                activity.registerTask =
                        new NetworkCheckTask(
                                activity.activityContext,
                                account,
                                phoneCheckCallback
                        );
                activity.registerTask.execute(account);
            } else {
                ToastUtil.showToast(activity, "请输入正确手机号");
            }
        }
    }
}
