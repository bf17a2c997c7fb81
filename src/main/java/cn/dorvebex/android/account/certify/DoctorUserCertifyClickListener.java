/*
 * Leaves the doctor info form for UserCertifyActivity. The user record, the spread source and the
 * job type are passed as extras under the same keys the select screens use.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorUserCertifyClickListener implements View.OnClickListener {
    final DoctorCertifyUserInfoEditActivity activity;

    DoctorUserCertifyClickListener(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.user);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        bundle.putString("job_type", activity.jobType);

        Intent intent = new Intent(activity.context, UserCertifyActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The form is finished right after the start call, so it leaves the back stack and Back
        // goes past it.
        activity.finish();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
