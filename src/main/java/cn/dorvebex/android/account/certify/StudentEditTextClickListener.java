/*
 * Opens UserCertifyEditActivity to edit the real name, with the edit type set to 0. The result is
 * expected under request code 0.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentEditTextClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentEditTextClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(
                activity.context,
                UserCertifyEditActivity.class);
        // The editor is seeded from the text the view currently shows, not from a field of
        // userInfo.
        intent.putExtra("edit", activity.tvRealName.getText().toString());
        intent.putExtra("type", 0);
        activity.startActivityForResult(intent, 0);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
