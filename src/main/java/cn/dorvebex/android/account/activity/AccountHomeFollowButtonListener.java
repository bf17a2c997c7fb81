/*
 * Handles the follow button on another user's profile by taking the first matching path: login
 * prompt, self-check toast, confirmation dialog when already following, or a new background task
 * with the "add" action. Every path ends by passing the click to the auto-track helper. The
 * started task is kept in the activity's blackTask field so a later tap can cancel it.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关注按钮点击监听器：
 * - 未登录：跳转登录页
 * - 点中自己：提示"不可关注自己"
 * - 已关注（following）：调用 showBlacklistConfirm
 * - 未关注：发起 AddBlacklistTask（传 "add"）
 */
class AccountHomeFollowButtonListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeFollowButtonListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Login is checked first, so a logged-out user on their own profile sees the login screen,
        // not the self toast; request code 1 marks the returning result.
        if (!activity.loggedIn) {
            Intent intent = LoginHelper.loginIntent(activity.context, "AccountHomeOtherActivity", null, null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.userInfo.userId == activity.userId) {
            ToastUtil.showToast(activity.context, "不可关注自己");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.following) {
            activity.showBlacklistConfirm(activity.followButton, activity.userInfo.userId, activity.userActionListener);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 未关注，以 "add" 发起 AddBlacklistTask
        if (activity.blackTask != null) {
            // The earlier task is cancelled before the field is overwritten, so only the newest
            // task stays referenced from the activity.
            activity.blackTask.cancel(true);
        }
        activity.blackTask = new AddBlacklistTask(activity.context, activity.followButton, "add", activity.userInfo.userId, activity.userActionListener);
        activity.blackTask.setProgressView(activity.progressView);
        activity.blackTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
