/*
 * Click handler that starts the student certification flow on UserCertifyActivity and then records
 * the click with the analytics auto-track helper. Unlike the profession handlers, it passes no
 * type string.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCertifySubmitClickListener implements View.OnClickListener {
    final UserCertifyActivity activity;

    UserCertifySubmitClickListener(UserCertifyActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.startStudentCertify();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
