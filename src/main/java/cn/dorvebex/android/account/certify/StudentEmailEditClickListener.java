/*
 * Opens the email editor from the student form in bind or edit mode, started for result with
 * request code 1.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserEmailEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentEmailEditClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentEmailEditClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        String type;
        // isBind 0 selects bind mode and sends no email; any other value selects edit mode and
        // sends the current email.
        if (activity.userInfo.isBind == 0) {
            type = "bind";
        } else {
            type = "edit";
            bundle.putString("email", activity.userInfo.email);
        }
        bundle.putString("type", type);
        Intent intent = new Intent(activity.context, UserEmailEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
