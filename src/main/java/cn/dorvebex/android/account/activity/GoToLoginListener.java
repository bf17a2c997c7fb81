/*
 * Switches from the password login screen to the other login screen, forwarding any extras this
 * screen received, then finishes itself so only the new screen remains.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoToLoginListener implements View.OnClickListener {
    final AccountLoginPasswdActivity activity;

    GoToLoginListener(AccountLoginPasswdActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.appContext, AccountLoginActivity.class);
        // Extras are null when this screen was opened without any, and putExtras is skipped then.
        if (activity.extras != null) {
            intent.putExtras(activity.extras);
        }
        activity.startActivityForResult(intent, 2);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
