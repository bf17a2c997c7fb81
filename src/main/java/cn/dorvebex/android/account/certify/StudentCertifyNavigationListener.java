/*
 * Returns from the student licence screen to the certification choice screen, forwarding the
 * current user and the spread source. It then finishes the student screen so the student screen
 * does not stay on the back stack.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentCertifyNavigationListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentCertifyNavigationListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // The user object goes under the "dorvebex_user" key, which the receiving screen must read
        // with that name.
        b.putSerializable("dorvebex_user", activity.userInfo);
        // If certifyFrom is null, putString stores a null value, and the receiver reads it back as
        // null.
        b.putString("certify_from_spread", activity.certifyFrom);
        Intent i = new Intent(activity.context, UserCertifyActivity.class);
        i.putExtras(b);
        activity.startActivity(i);
        // finish() is called after startActivity, so pressing back on the next screen does not
        // return here.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
