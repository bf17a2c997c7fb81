/*
 * Handles the token step of one-tap mobile binding on the user-info page. A failed token fetch
 * opens the manual mobile edit screen in bind mode. A successful one starts a OneClickBindTask
 * with the access code and keeps it in the page's shared pendingTask field.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.login.task.OneClickBindTask;
import cn.dorvebex.android.model.UserInfo;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

/*
 * 用户信息页面的取Token成功、失败的监听器
 */
class BindTokenListener extends QuickLoginTokenListener {
    final UserInfoActivity userInfoActivity;
    final Context context;
    final UserInfo loginInfo;

    BindTokenListener(UserInfoActivity userInfoActivity, Context context, UserInfo loginInfo) {
        this.userInfoActivity = userInfoActivity;
        this.context = context;
        this.loginInfo = loginInfo;
    }


    @Override
    public boolean onExtendMsg(JSONObject jsonObject) {
        return super.onExtendMsg(jsonObject);
    }

    @Override
    public void onGetTokenError(String s, String s1) {
        // The context must be an Activity, because it is cast to start the edit screen for a
        // result; the result comes back to that activity with request code 6.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", loginInfo.mobile);
        bundle.putString("type", "bind");
        Intent intent = new Intent(context, UserMobileEditActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    @Override
    public void onGetTokenSuccess(String accessCode, String s1) {
        // The previous task is told to cancel before the field is overwritten, so an earlier bind
        // request is not left running with nothing referencing it.
        if (userInfoActivity.pendingTask != null) {
            userInfoActivity.pendingTask.cancel(true);
        }
        userInfoActivity.pendingTask = new OneClickBindTask(context, accessCode, s1, "user_info", 0, null);
        userInfoActivity.pendingTask.execute();
    }

    @Override
    public void onCancelGetToken() {

    }
}
