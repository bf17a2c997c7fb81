/*
 * Callback for the quick-login SDK's token request. A failed token request opens the regular login
 * page and finishes the current activity. A successful one hands the mobile number and token,
 * together with the device id, to OneClickLoginTask, which then performs the server login and the
 * navigation.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.login.task.OneClickLoginTask;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

final class OnePassTokenListener extends QuickLoginTokenListener {

    final Context context;

    OnePassTokenListener(Context context) {

        this.context = context;
    }

    @Override
    public boolean onExtendMsg(JSONObject jsonObject) {

        return super.onExtendMsg(jsonObject);
    }

    /**
     * Cancelling is deliberately a no-op, so the user stays where the SDK left them.
     */
    @Override
    public void onCancelGetToken() {

    }

    /**
     * 获取登录 token 失败回调
     */
    @Override
    public void onGetTokenError(String code, String msg) {

        // 打开登录页
        Intent intent = new Intent(context, AccountLoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);

        ((Activity) context).finish();
    }

    /**
     * The task gets a null listener, so it takes its own default path: store the session, then
     * navigate and finish the activity.
     */
    @Override
    public void onGetTokenSuccess(String mobile, String token) {

        String openId = NetworkUtil.getDeviceId(context);
        new OneClickLoginTask(context, mobile, token, openId, "onepass_login", null).execute();
    }
}
