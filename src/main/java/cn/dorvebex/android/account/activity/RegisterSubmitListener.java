/*
 * Validates the phone registration form and calls the activity's register only when every check
 * passes; checks run in a fixed order and only the first failing one shows its toast.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Pattern;

class RegisterSubmitListener implements View.OnClickListener {
    final UserRegisterActivity activity;

    RegisterSubmitListener(UserRegisterActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String s_phone = activity.phoneText.getText().toString();
        String s_passwd = activity.passwordEdit.getText().toString();
        String s_code = activity.codeEdit.getText().toString();

        // The agreement box is checked before any field, so an unchecked box wins even when all
        // fields are empty.
        if (!activity.agreeCheckBox.isChecked()) {
            ToastUtil.showToast(activity, "请同意《示例应用用户协议》和《示例应用用户隐私政策》");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (TextUtils.isEmpty(s_phone) ||
                TextUtils.isEmpty(s_passwd) ||
                TextUtils.isEmpty(s_code)) {
            ToastUtil.showToast(activity, "请正确填写用户信息");
        } else if (!PhoneValidator.isValid(s_phone)) {
            ToastUtil.showToast(activity, "手机号码填写有误");
        } else if (!Pattern.compile("^\\d{6}$").matcher(s_code).find()) {
            ToastUtil.showToast(activity, "验证码填写错误");
        } else if (s_passwd.length() < 6 || s_passwd.length() > 16) {
            ToastUtil.showToast(activity, "请填写6到16位数字或字母密码");
        } else {
            activity.register();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
