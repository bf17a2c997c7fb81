/*
 * Opens UserCertifyEditActivity to edit the name, with type 0 and request code 0, under which the
 * form receives the edited value. The screen is seeded with the text currently shown in nameView
 * rather than the stored user record.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifyEditNameClick implements View.OnClickListener {

    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifyEditNameClick(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent editIntent = new Intent(activity.context, UserCertifyEditActivity.class);
        editIntent.putExtra("edit", activity.nameView.getText().toString());
        editIntent.putExtra("type", 0);
        activity.startActivityForResult(editIntent, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
