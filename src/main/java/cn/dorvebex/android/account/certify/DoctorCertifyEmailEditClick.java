/*
 * Opens UserEmailEditActivity under request code 1 in one of two modes, chosen from the user's
 * isBind flag.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserEmailEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifyEmailEditClick implements View.OnClickListener {

    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifyEmailEditClick(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        String type;
        // An isBind of 0 selects "bind" mode and sends no email; any other value selects "edit"
        // and also passes the current email.
        if (activity.user.isBind == 0) {
            type = "bind";
        } else {
            type = "edit";
            bundle.putString("email", activity.user.email);
        }
        bundle.putString("type", type);
        Intent intent = new Intent(activity.context, UserEmailEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
