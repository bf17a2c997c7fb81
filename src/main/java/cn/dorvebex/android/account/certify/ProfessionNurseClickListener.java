/*
 * Click handler that asks UserCertifyActivity to start the doctor certification flow with the
 * "nurse" type, then records the click with the analytics auto-track helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 医护人员认证
 */
class ProfessionNurseClickListener implements View.OnClickListener {
    final UserCertifyActivity activity;

    ProfessionNurseClickListener(UserCertifyActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //启动医师认证
        activity.startDoctorCertify("nurse");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
