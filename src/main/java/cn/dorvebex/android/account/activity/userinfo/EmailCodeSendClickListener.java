/*
 * Submits the typed email verification code. The trimmed input is stored in the activity's
 * newEmail field. When that text has at least four characters, any running ChangeEmailTask is
 * cancelled and a fresh one is started; shorter or empty input is ignored without a message.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 设置发送按钮点击事件
 */
class EmailCodeSendClickListener implements View.OnClickListener {
    final UserEmailCodeFillActivity activity;
    EmailCodeSendClickListener(UserEmailCodeFillActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.newEmail = activity.codeEditText.getText().toString().trim();

        // For example, input " 12 " trims to "12" and is dropped, while "1234" starts the task.
        if(!TextUtils.isEmpty(activity.newEmail) && activity.newEmail.length()>=4){
            if (activity.changeEmailTask != null) {
                activity.changeEmailTask.cancel(true);
            }
            activity.changeEmailTask = activity.new ChangeEmailTask();
            activity.changeEmailTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
