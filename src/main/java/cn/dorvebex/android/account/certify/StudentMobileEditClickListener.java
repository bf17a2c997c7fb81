/*
 * Opens the mobile editor from the student form in bind or edit mode, started for result with
 * request code 6.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentMobileEditClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentMobileEditClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // isMobileBind 0 selects bind mode; any other value selects edit mode.
        String type = activity.userInfo.isMobileBind == 0 ? "bind" : "edit";
        Bundle bundle = new Bundle();
        // The current mobile number is sent in both modes, while the email listener sends the
        // email only when editing.
        bundle.putString("mobile", activity.userInfo.mobile);
        bundle.putString("type", type);
        Intent intent = new Intent(activity.context, UserMobileEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
