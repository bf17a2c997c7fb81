/*
 * Handles the confirm button of the profile dialog shown when posting is refused. It reaches the
 * fragment through the PublishPermissionTask that built the dialog, closes the dialog, opens
 * UserInfoActivity without waiting for a result, and records the click for analytics.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.account.activity.UserInfoActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoClickListener implements View.OnClickListener{
    final CaseCommunicationFragment.PublishPermissionTask task;

    UserInfoClickListener(CaseCommunicationFragment.PublishPermissionTask $this){
        task=$this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // perfectInfoDialog is set here, because the task creates it before it shows it.
        task.fragment.perfectInfoDialog.dismiss();
        Intent intent = new Intent(task.fragment.context, UserInfoActivity.class);
        task.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
