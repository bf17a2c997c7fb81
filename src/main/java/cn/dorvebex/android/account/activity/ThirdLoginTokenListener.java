/*
 * Receives the result of the NetEase quick-login token request for BaseAccountLoginActivity. A
 * token starts a OneClickBindTask in third_login mode. An error or a cancel falls back to
 * activity.startOnePass with the same context.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;

import cn.dorvebex.android.login.task.OneClickBindTask;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

class ThirdLoginTokenListener extends QuickLoginTokenListener {
    final BaseAccountLoginActivity activity;
    final Context context;

    ThirdLoginTokenListener(BaseAccountLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onGetTokenSuccess(String vendor, String token) {
        // newRegister is always 1 on this path, and the task's last argument is null.
        int newRegister = 1;
        OneClickBindTask oneClickBindTask = new OneClickBindTask(context, vendor, token, "third_login", newRegister, null);
        oneClickBindTask.execute();
    }

    @Override
    public void onGetTokenError(String code, String msg) {
        activity.startOnePass(context);
    }

    @Override
    public void onCancelGetToken() {
        activity.startOnePass(context);
    }

    @Override
    public boolean onExtendMsg(JSONObject obj) {
        // Extra messages are left to the base class's handling, and its result is returned
        // unchanged.
        return super.onExtendMsg(obj);
    }
}
