/*
 * Handles the save action on the email edit page. The trimmed input becomes newEmail. Unless that
 * value is empty or equal to the email already bound, any earlier CheckEmailTask is cancelled and
 * a fresh one is executed.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;

class EmailEditSaveClickListener implements View.OnClickListener {
    final UserEmailEditActivity activity;

    EmailEditSaveClickListener(UserEmailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.newEmail = activity.emailEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(activity.newEmail)) {
            // Input matching the current email shows a toast and returns early. The click is
            // tracked inside this branch because the return skips the final tracking call.
            if (!TextUtils.isEmpty(activity.email) && activity.email.equals(activity.newEmail)) {
                ToastUtil.showToast(activity, "当前输入为已绑定邮箱");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (activity.checkEmailTask != null) {
                activity.checkEmailTask.cancel(true);
            }
            activity.checkEmailTask = activity.new CheckEmailTask();
            activity.checkEmailTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
