/*
 * Handles the block or unblock item in another user's more-menu. It closes the menu, cancels any
 * blacklist task still held by the activity, then either opens a confirmation dialog (user not yet
 * blocked) or starts an unblock task at once (user already blocked). Confirmation is handed to
 * BlockConfirmListener, which reaches the activity back through this listener's activity field.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DialogUtils;

class BlockClickListener implements View.OnClickListener{
    final OtherInfoActivity activity;

    BlockClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.moreMenu.dismiss();
        // Without loaded user info there is no block state to act on, so the click is only
        // tracked. Each exit path calls the click tracker before returning.
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The old task is cancelled before a new one can be stored in the same field, so a late
        // result from it does not race the next request.
        if (activity.blacklistTask != null) {
            activity.blacklistTask.cancel(true);
        }
        if (!activity.userInfo.blocked) {
            String tipStr = activity.getResources().getString(R.string.is_block_user);

            // Only blocking asks for confirmation. The dialog's positive button starts the "add"
            // task, and its negative button gets no listener.
            activity.tipDialog = DialogUtils.createDualButtonDialog(
                    activity.context,
                    "确定拉黑该用户",
                    tipStr,
                    null,
                    "确定",
                    "取消",
                    //setPositiveBtnOnClickListener
                    new BlockConfirmListener(this),
                    //setNegativeBtnOnClickListener
                    null);
            activity.tipDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Unblocking skips the dialog and runs the "del" task immediately.
        activity.blacklistTask = activity.new BlacklistTask("del");
        activity.blacklistTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
