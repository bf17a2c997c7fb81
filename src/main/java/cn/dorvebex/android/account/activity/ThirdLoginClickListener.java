/*
 * Confirms unbinding a third-party login. It disables the given button, closes the activity's
 * confirm dialog and cancels any running UnbindTask. It then builds a new UnbindTask for "wechat",
 * passing unionId, or for "qq", passing nickname, and executes it.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 确认绑定第三方账号的按钮监听器
 */
class ThirdLoginClickListener implements View.OnClickListener{
    final AccountManageActivity activity;
    final Button button;
    final String loginType;

    ThirdLoginClickListener(AccountManageActivity activity, Button button, String loginType) {
        this.activity = activity;
        this.button = button;
        this.loginType = loginType;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Disabled before the task starts, to block repeat taps; nothing here enables it again.
        button.setEnabled(false);
        activity.confirmDialog.dismiss();
        if (activity.unbindTask != null) {
            activity.unbindTask.cancel(true);
        }
        // Only "wechat" and "qq" create a task, and the comparisons are case-sensitive.
        if ("wechat".equals(loginType)) {
            activity.unbindTask = activity.new UnbindTask(loginType, activity.unionId);
        } else if ("qq".equals(loginType)) {
            activity.unbindTask = activity.new UnbindTask(loginType, activity.nickname);
        }
        // Skipped when no task has been assigned.
        if (activity.unbindTask != null) {
            activity.unbindTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
