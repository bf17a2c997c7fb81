/*
 * Checks the two password fields of the password-change screen and starts the update request,
 * reading and replacing fields of the activity directly. Both early returns also report the click
 * to Sensors Analytics, so every tap is tracked once whichever path it takes.
 */
package cn.dorvebex.android.account.activity.binding;

import android.text.TextUtils;
import android.view.View;
import cn.dorvebex.android.common.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 修改密码：提交按钮。
 *    旧密码框空 -> toast
 *    新密码框空 -> toast
 *    其他情况：cancel 旧 updateTask，启动 UpdatePasswdTask(oldPasswd, newPasswd) */
class SubmitClickListener implements View.OnClickListener {
    final UserPasswdUpdateActivity activity;

    SubmitClickListener(UserPasswdUpdateActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String oldPasswd = activity.oldPasswdInput.getText().toString();
        // Only a field with no text counts as empty, so a password of spaces alone passes and is
        // sent.
        if (TextUtils.isEmpty(oldPasswd)) {
            ToastUtil.show(activity, "请输入旧密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String newPasswd = activity.newPasswdInput.getText().toString();
        if (TextUtils.isEmpty(newPasswd)) {
            ToastUtil.show(activity, "请输入新密码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The previous task is cancelled before it is replaced, so updateTask always refers to
        // the newest request.
        if (activity.updateTask != null) activity.updateTask.cancel(true);
        // UpdatePasswdTask is an inner class of the activity, so it is built with activity.new and
        // is bound to that activity.
        activity.updateTask = activity.new UpdatePasswdTask(oldPasswd, newPasswd);
        activity.updateTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
