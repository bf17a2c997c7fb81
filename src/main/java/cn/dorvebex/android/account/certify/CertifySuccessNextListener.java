/*
 * Opens the student or doctor profile completion screen according to the activity's type when next
 * is tapped, then finishes the success screen so pressing back does not return to it.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class CertifySuccessNextListener implements View.OnClickListener {
    private final UserCertifySuccessActivity activity;

    CertifySuccessNextListener(UserCertifySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the exact value "student" picks the student screen; null or any other type goes to
        // the doctor screen.
        if (TextUtils.equals(activity.type, "student")) {
            //跳转到学生信息补充页面
            Intent it = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
            activity.startActivity(it);
            //完成当前页面
            activity.finish();
        } else {
            //跳转到医生信息补充页面
            Intent it = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
            activity.startActivity(it);
            //完成当前页面
            activity.finish();
        }
    }
}
