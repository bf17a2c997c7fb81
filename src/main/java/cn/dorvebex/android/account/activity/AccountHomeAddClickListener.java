/*
 * Handles the confirm button of the block-user dialog opened from the profile page's more menu. It
 * closes the dialog and starts a BlackListTask with the add action.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeAddClickListener implements View.OnClickListener {
    final AccountHomeBlackClickListener parent;

    AccountHomeAddClickListener(AccountHomeBlackClickListener parent) {
        this.parent = parent;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it does not stay on screen while the request runs.
        this.parent.activity.confirmDialog.dismiss();
        // The new task replaces activity.blackListTask. AccountHomeBlackClickListener cancelled
        // any earlier task before it showed this dialog.
        this.parent.activity.blackListTask = this.parent.activity.new BlackListTask("add");
        this.parent.activity.blackListTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
