/*
 * Validates the edit screen's input when confirm is tapped and, if it passes, returns it to the
 * caller as the "edit" extra and closes the screen. The result code equals the owner's editType.
 * It reads the owner's inputField, editType and hintText, all prepared by the owner's setupInput,
 * so it must only be attached after that runs.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;

class ConfirmInputClickListener implements View.OnClickListener {
    final UserCertifyEditActivity owner;

    ConfirmInputClickListener(UserCertifyEditActivity ownerInstance) {
        owner = ownerInstance;
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input made only of spaces counts as empty and gets the owner's hint
        // toast instead of any mode check.
        String content = owner.inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent(owner.mContext, DoctorCertifyUserInfoEditActivity.class);
            intent.putExtra("edit", content);
            // Each branch returns its own type as the result code (0, 1 or 6). Any other editType
            // matches no case, so the click neither returns a result nor shows a toast.
            switch (owner.editType) {
                case 0://真实姓名
                    // Length counts chars after trimming, so a one-character name is rejected and
                    // any two-character name passes.
                    if (TextUtils.isEmpty(content) || content.length() < 2) {
                        ToastUtil.showToast(owner,
                                "姓名至少包含两个汉字");
                        return;
                    } else {
                        owner.setResult(0, intent);
                        owner.finish();
                    }
                    break;
                case 1://邮箱
                    if (PhoneValidator.isValidEmail(owner.inputField.getText().toString().trim())) {
                        owner.setResult(1, intent);
                        owner.finish();
                    } else {
                        ToastUtil.showToast(owner, "邮箱格式错误");
                    }
                    break;
                case 6: // 修改手机号
                    if(PhoneValidator.isValidMobile(owner.inputField.getText().toString().trim())){
                        owner.setResult(6, intent);
                        owner.finish();
                    } else {
                        ToastUtil.showToast(owner, "手机号格式错误");
                    }
                    break;
            }
        } else {
            ToastUtil.showToast(owner, owner.hintText);
        }
    }
}
