/*
 * Starts company selection from the certification form by opening CompanySelectActivity with type
 * 2, a "from" marker naming the form, and the user, source and job type extras, under request code
 * 2. No level extra is sent, so CompanySelectActivity decides the starting level.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifyCompanySelectClick implements View.OnClickListener {

    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifyCompanySelectClick(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.user);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        bundle.putString("job_type", activity.jobType);
        Intent intent = new Intent(activity.context, CompanySelectActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("from", "DoctorCertifyUserInfoEditActivity");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
