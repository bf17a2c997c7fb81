/*
 * Opens the student info edit screen, passing only the spread source, and finishes the current
 * screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentEditInfoNavigationListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentEditInfoNavigationListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // Unlike the certify navigation listener, this one puts no user object in the bundle;
        // certifyFrom is the only extra.
        b.putString("certify_from_spread", activity.certifyFrom);
        Intent i = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
        i.putExtras(b);
        activity.startActivity(i);
        // Finishing after the launch removes the licence screen from the back stack.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
