/*
 * Confirms the unblacklist dialog: it dismisses the dialog and starts a new BlackListTask in "del"
 * mode on the AccountHomeOtherActivity, reached through the outer listener's activity field.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountBlacklistConfirmClickListener implements View.OnClickListener {
    final AccountBlacklistClickListener activity;

    AccountBlacklistConfirmClickListener(AccountBlacklistClickListener activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.activity.confirmDialog.dismiss();
        // The task is stored back on the activity so the next blacklist click can cancel it first.
        this.activity.activity.blackListTask = this.activity.activity.new BlackListTask("del");
        this.activity.activity.blackListTask.execute(new Void[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
