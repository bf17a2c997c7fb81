/*
 * Click handler that asks UserCertifyActivity to start the doctor certification flow with the
 * "apothecary" type, then records the click with the analytics auto-track helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 药剂人员认证
 */
class ProfessionApothecaryClickListener implements View.OnClickListener {
    final UserCertifyActivity activity;

    ProfessionApothecaryClickListener(UserCertifyActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //启动医师认证
        activity.startDoctorCertify("apothecary");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
