/*
 * Receives the result of the one-click login token request from the quick login library and, on
 * success, starts a bind task on the activity. Token errors and cancellation are ignored.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;

import cn.dorvebex.android.login.task.OneClickBindTask;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

class HomeFindingQuickLoginListener extends QuickLoginTokenListener {

    final HomeFindingOldActivity activity;

    final Context context;

    HomeFindingQuickLoginListener(HomeFindingOldActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public boolean onExtendMsg(JSONObject jsonObject) {
        return super.onExtendMsg(jsonObject);
    }

    @Override
    public void onGetTokenSuccess(String token,String accessToken) {
        MobileBindSuccessListener listener =
                new MobileBindSuccessListener(this);
        // activity.pendingTask holds at most one bind task. Any earlier task is cancelled, then a
        // new one built with the "index" source and 0 replaces it and runs, and
        // MobileBindSuccessListener receives its result.
        if (activity.pendingTask!=null) {
            activity.pendingTask.cancel(true);
        }
        activity.pendingTask = new OneClickBindTask(context,token,accessToken,"index",0, listener);
        activity.pendingTask.execute();
    }

    @Override
    public void onGetTokenError(String error,String message) {

    }

    @Override
    public void onCancelGetToken() {

    }
}
