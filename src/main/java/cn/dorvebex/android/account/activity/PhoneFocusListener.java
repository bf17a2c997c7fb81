/*
 * When the register screen's phone field loses focus and holds text, checks the number's format. A
 * valid number starts a CheckAccountTask on it; an invalid one only shows a toast.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

/*
 * UserRegisterActivity的‘手机号码’编辑框失去焦点时的监听器
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
    final UserRegisterActivity registerActivity;
    PhoneFocusListener(UserRegisterActivity registerActivity){
        this.registerActivity = registerActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus, or leaving the field empty, does nothing even though the text is read
        // first.
        String phoneNumber = registerActivity.phoneText.getText().toString();
        //失去焦点
        if (!hasFocus && !TextUtils.isEmpty(phoneNumber)) {
            // A fresh task is assigned on every valid blur, and any earlier one in
            // checkAccountTask is replaced without being cancelled.
            if (PhoneValidator.isMobileNumber(phoneNumber))
                registerActivity.checkAccountTask = registerActivity.new CheckAccountTask();
            else {
                ToastUtil.showToast(registerActivity, "请输入正确手机号");
                return;
            }
            // 执行异步任务，检查该手机号是否可注册
            registerActivity.checkAccountTask.execute(phoneNumber);
        }
    }
}
