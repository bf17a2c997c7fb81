/*
 * Receives the result of a one-click login token request. On success it starts a bind task with
 * both tokens and stores it on the activity, so a later token cancels the earlier bind; only that
 * task's success writes to user prefs.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.login.task.OneClickBindTask;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONObject;

/**
 * One-click login token for HomeFindingActivity: binds the mobile, and records mobile_bind = 1 on
 * success. Errors and cancel do nothing.
 */
class QuickLoginListener2 extends QuickLoginTokenListener {

    final HomeFindingActivity activity;

    /**
     * Context handed to the bind task, held apart from the activity reference.
     */
    final Context context;

    QuickLoginListener2(HomeFindingActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onGetTokenSuccess(String token, String accessToken) {
        // A bind still pending from an earlier token is cancelled before being replaced.
        if (activity.pendingTask != null) {
            activity.pendingTask.cancel(true);
        }
        activity.pendingTask = new OneClickBindTask(context, token, accessToken, "index", 0, new TaskSuccessListener() {
            @Override
            public void onTaskSuccessListener(JSONObject result) {
                // apply() writes the flag asynchronously; a failed bind leaves mobile_bind as it
                // was.
                PrefsHolder.userPrefs.edit().putInt("mobile_bind", 1).apply();
            }
        });
        activity.pendingTask.execute();
    }

    @Override
    public void onGetTokenError(String error, String message) {
    }

    @Override
    public void onCancelGetToken() {
    }
}
