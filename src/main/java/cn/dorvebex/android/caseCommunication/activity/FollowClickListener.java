/*
 * Handles the follow button on another user's profile. A logged-out user is sent to login with
 * request code 1. For a followed profile the click opens showBlockDialog on the follow button. For
 * one not yet followed it refuses the user's own profile, cancels any earlier noteTask, and starts
 * an AddBlacklistTask with action "add". blockCallback is passed to both paths to report the
 * outcome.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FollowClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    FollowClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.isLoggedIn) {
            if (this.activity.isFollowing) {
                // Already following: showBlockDialog is given the button, the target user id and
                // the shared callback.
                this.activity.showBlockDialog(this.activity.followButton, this.activity.userInfo.userId, this.activity.blockCallback);
            } else {
                if (this.activity.userInfo.userId == this.activity.loginUserId) {
                    ToastUtil.showToast(this.activity.context, "不可关注自己");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Cancelling first leaves noteTask holding only the newest request.
                if (this.activity.noteTask != null) {
                    this.activity.noteTask.cancel(true);
                }
                this.activity.noteTask = new AddBlacklistTask(this.activity.context, this.activity.followButton, "add", this.activity.userInfo.userId, this.activity.blockCallback);
                this.activity.noteTask.execute();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Intent loginIntent = LoginHelper.loginIntent(this.activity.context, "OtherInfoActivity", null, null, null);
        if (loginIntent != null) {
            this.activity.startActivityForResult(loginIntent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
