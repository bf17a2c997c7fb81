/*
 * Yes button of the blacklist confirm dialog. It closes the dialog and starts the activity's
 * BlacklistTask in del mode, reaching the activity through the blacklist click listener that
 * created it.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OtherInfoDeleteConfirmListener implements View.OnClickListener {
    final OtherInfoBlacklistClickListener owner;

    OtherInfoDeleteConfirmListener(OtherInfoBlacklistClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.activity.tipDialog.dismiss();
        // The new task fills the field whose earlier task the opening listener already cancelled.
        owner.activity.blacklistTask = owner.activity.new BlacklistTask("del");
        owner.activity.blacklistTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
