/*
 * Hands the certification form off to SelectActivity with type 4, a "from" marker naming the form,
 * and the user, source and job type extras. The form finishes itself right after the launch, so
 * SelectActivity takes its place. To come back, SelectBackClick's type-4 branch starts a new form
 * activity with the same user.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifySelectClick implements View.OnClickListener {

    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifySelectClick(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.user);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        bundle.putString("job_type", activity.jobType);
        Intent intent = new Intent(activity.context, SelectActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("from", "DoctorCertifyUserInfoEditActivity");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 4);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
