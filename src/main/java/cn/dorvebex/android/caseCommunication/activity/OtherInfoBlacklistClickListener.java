/*
 * First step of removing a user from the blacklist on another user's info screen. It shows a
 * two-button confirm dialog, and the yes button, OtherInfoDeleteConfirmListener, runs the del
 * request.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.DialogUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OtherInfoBlacklistClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    OtherInfoBlacklistClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no user info loaded there is no one to act on, so the click is only tracked.
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // A running blacklist task is cancelled as soon as the dialog opens. The new task is
        // created only once the user confirms.
        if (activity.blacklistTask != null) activity.blacklistTask.cancel(true);
        String tip = activity.getResources().getString(R.string.other_info_blacklist_click_listener_text);
        // The dialog is stored on the activity so the confirm listener can dismiss it. The no
        // button gets a null listener.
        activity.tipDialog = DialogUtils.createDualButtonDialog(activity.context, "取消拉黑该用户", tip, null, "是", "否",
                new OtherInfoDeleteConfirmListener(this), null);
        activity.tipDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
