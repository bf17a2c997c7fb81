/*
 * Click handler that copies the edit activity's user info and its certify_from_spread value into a
 * bundle, starts UserCertifyActivity with that bundle, then finishes the current screen and
 * reports the click to analytics.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenUserCertifyClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    OpenUserCertifyClickListener(StudentCertifyUserInfoEditActivity studentCertifyUserInfoEditActivity) {
        activity = studentCertifyUserInfoEditActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.userInfo);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        Intent intent = new Intent(activity.context, UserCertifyActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Finishing the screen after the start means the back button skips this form and does not
        // return to it.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
