/*
 * Handles a click that asks to take the viewed user off the blacklist. When the activity has
 * userInfo loaded, it first cancels any running blacklist task. It then shows a yes/no dialog and
 * stores it in the activity's confirmDialog field, so that AccountBlacklistConfirmClickListener
 * can dismiss it.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DialogUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountBlacklistClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountBlacklistClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no profile loaded there is nothing to act on; the click is still reported to the
        // auto-track helper before returning.
        if (this.activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (this.activity.blackListTask != null) {
            this.activity.blackListTask.cancel(true);
        }
        String message = this.activity.getResources().getString(R.string.account_blacklist_cancel_prompt);
        // Only the confirm button gets a listener here; the other null arguments are left to
        // DialogUtils.
        this.activity.confirmDialog = DialogUtils.createDualButtonDialog(this.activity.context, "取消拉黑该用户", message, null, "是", "否", new AccountBlacklistConfirmClickListener(this), null);
        this.activity.confirmDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
