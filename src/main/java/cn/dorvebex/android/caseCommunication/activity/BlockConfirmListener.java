/*
 * Runs when the block confirmation dialog's positive button is pressed. It closes that dialog,
 * then starts an "add" BlacklistTask and stores it on the activity, so a later block-menu click
 * can cancel it.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BlockConfirmListener implements View.OnClickListener {
    final BlockClickListener  blockClickListener;

    BlockConfirmListener(BlockClickListener  blockClickListener) {
        this.blockClickListener = blockClickListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        blockClickListener.activity.tipDialog.dismiss();
        blockClickListener.activity.blacklistTask = blockClickListener.activity.new BlacklistTask("add");
        blockClickListener.activity.blacklistTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
