/*
 * Handles the quick login SDK's token callbacks for AccountQuickLoginActivity. Cancelling shows a
 * toast and closes the screen, and an error only shows and logs the message. Success starts a
 * QuickLoginTask with the token and access code and stores it in the activity's loginTask.
 */
package cn.dorvebex.android.account.activity;

import android.util.Log;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.ToastUtil;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

class QuickLoginTokenCallback extends QuickLoginTokenListener {
    final AccountQuickLoginActivity activity;

    QuickLoginTokenCallback(AccountQuickLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelGetToken() {
        Log.d(((BaseCompatActivity) activity).TAG, "用户取消登录");
        activity.showToast("用户取消登录");
        activity.finish();
    }

    @Override
    public boolean onExtendMsg(JSONObject json) {
        // Passes the extended message to the base listener unchanged and returns its answer.
        return super.onExtendMsg(json);
    }

    @Override
    public void onGetTokenError(String token, String msg) {
        // Only msg is shown. The token argument is not used.
        activity.showToast("获取运营商token失败:" + msg);
        Log.d(((BaseCompatActivity) activity).TAG, "获取运营商token失败:" + msg);
    }

    @Override
    public void onGetTokenSuccess(String token, String accessCode) {
        Log.d(((BaseCompatActivity) activity).TAG, "yd token received");
        ToastUtil.showToast(activity.appContext, String.format("yd token is:%s accessCode is:%s", token, accessCode));
        // Each success assigns a new task to loginTask, bound to the app context and the login
        // button.
        activity.loginTask = activity.new QuickLoginTask(activity.appContext, activity.loginButton, token, accessCode);
        activity.loginTask.execute(new String[0]);
    }
}
