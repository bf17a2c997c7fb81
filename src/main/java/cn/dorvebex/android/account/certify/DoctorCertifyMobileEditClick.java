/*
 * Opens UserMobileEditActivity under request code 6, using "bind" mode when isMobileBind is 0 and
 * "edit" mode for any other value.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifyMobileEditClick implements View.OnClickListener {

    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifyMobileEditClick(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        String type;
        if (activity.user.isMobileBind==0) {
            type = "bind";
        } else {
            type = "edit";
        }

        Bundle bundle = new Bundle();
        // The current mobile is sent in both modes, unlike the email click, which sends the email
        // only when editing.
        bundle.putString("mobile", activity.user.mobile);
        bundle.putString("type", type);
        Intent intent = new Intent(activity.context, UserMobileEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
