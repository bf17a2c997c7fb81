/*
 * Sends the typed private message to the user whose thread is open. Input is trimmed first, and
 * blank input leads only to the tracking call. Otherwise the keyboard is hidden, a Message2 is
 * built with the activity's userInfo as receiver and the trimmed text as content, and a new
 * EmailSendTask replaces any earlier one.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.model.Message2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 邮件列表发送按钮监听器：输入内容非空时收起键盘，取消未完成的任务后发起 EmailSendTask 把新消息发给对方。
 */
class UserEmailSearchListener implements View.OnClickListener {
    final UserEmailListActivity activity;

    UserEmailSearchListener(UserEmailListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        String trim = activity.messageInput.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            AppUtils.hideKeyboard(activity.inputMethodManager, activity.messageInput);
            Message2 message2 = new Message2();
            message2.receiver = activity.userInfo;
            message2.content = trim;
            if (activity.emailSendTask != null) {
                activity.emailSendTask.cancel(true);
            }
            activity.emailSendTask = activity.new EmailSendTask();
            // The message goes in as the execute argument rather than through the constructor.
            activity.emailSendTask.execute(message2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
