/*
 * Handles the next-step tap on the certification success screen: the student type opens the
 * student licence editor, every other type opens the doctor occupation licence editor, and the
 * success screen is then closed.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class CertifySuccessLicenceNextListener implements View.OnClickListener {
    private final UserCertifySuccessActivity activity;

    CertifySuccessLicenceNextListener(UserCertifySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.equals accepts a null type, so an unset type goes to the doctor branch.
        if (TextUtils.equals(activity.type, "student")) {
            Intent it = new Intent(activity.context, StudentLicenceEditActivity.class);
            activity.startActivity(it);
            activity.finish();
        } else {
            Intent it = new Intent(activity.context, DoctorOccupationLicenceEditActivity.class);
            activity.startActivity(it);
            activity.finish();
        }
    }
}
