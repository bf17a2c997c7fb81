/*
 * Handles the block or unblock item in the profile's more menu. It closes the popup and does
 * nothing more until userInfo is set. It then cancels any running BlackListTask. A user who is not
 * blocked gets a confirm dialog first, and its confirm button goes to AccountHomeAddClickListener,
 * which starts the add task. A blocked user is unblocked at once with a del task.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.DialogUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeBlackClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeBlackClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.moreMenuPopup.dismiss();
        // With no userInfo the tap only closes the popup and reports itself, and no task starts.
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Only one BlackListTask is kept in activity.blackListTask, so a pending one is cancelled
        // before anything can replace it.
        if (activity.blackListTask != null) {
            activity.blackListTask.cancel(true);
        }
        // Blocking needs a confirm step. When blocked is already true, the dialog is skipped and
        // the user is removed directly.
        if (!activity.userInfo.blocked) {
            String msg = activity.getResources().getString(R.string.black_user_item_click_listener_text);
            activity.confirmDialog = DialogUtils.createDualButtonDialog(activity.context,
                    "确定拉黑该用户", msg,
                    null, "确定", "取消", new AccountHomeAddClickListener(this), null);
            activity.confirmDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //delete
        activity.blackListTask = activity.new BlackListTask("del");
        activity.blackListTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
