/*
 * Background one-click login that sends the mobile number, the quick-login token, the open id and
 * the source tag to the server. The result step first marks the user as logged in. It then hands
 * the full response to the listener, or, when there is no listener, stores the session, notifies
 * other screens and routes the user before finishing the login activity. The route depends on
 * whether the account is new and whether its profile is complete.
 */
package cn.dorvebex.android.login.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.account.activity.UserRegisterPerfectActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Date;

import org.json.JSONObject;

import b.n.a.b_2;

/**
 * 一键登录
 */
public class OneClickLoginTask extends AsyncTask<Object, Integer, String> {

    private Context context;
    private String mobile, accessToken, openId, sourceTag;
    private boolean started = true;
    private TaskSuccessListener listener;
    private Exception error;

    public OneClickLoginTask(Context context, String mobile, String accessToken, String openId, String sourceTag, TaskSuccessListener listener) {

        this.context = context;
        this.mobile = mobile;
        this.accessToken = accessToken;
        this.openId = openId;
        this.sourceTag = sourceTag;
        this.listener = listener;
    }

    /**
     * Runs on the UI thread. When no listener is set, the context must be an Activity, because it
     * is cast to set the result and to finish.
     */
    @Override
    protected void onPostExecute(String response) {

        if (error != null) {

            Log.e("UseOneClickLoginTask", error.toString());
            b_2.c(error.getMessage());
            return;
        }

        // An empty or null response also covers the case where the request produced nothing
        // without throwing.
        if (TextUtils.isEmpty(response)) {

            b_2.c("网络异常");
            return;
        }

        try {

            JSONObject json = new JSONObject(response);
            String errorMessage = json.optString("err_msg");

            // An err_msg stops processing before any login state is written.
            if (!TextUtils.isEmpty(errorMessage)) {

                b_2.c(errorMessage);
                return;
            };

            // 记录已登录
            SharedPreferences.Editor settingEditor = PrefsHolder.settingPrefs.edit();
            // The logged-in flag is written before the listener branch, so it is set whether or
            // not a listener handles the rest.
            settingEditor.putBoolean("user_is_login", true);
            settingEditor.apply();

            // With a listener, the session preferences, broadcast and navigation below are all
            // skipped, and the listener must handle them itself.
            if (listener != null) {

                listener.onTaskSuccessListener(json);
            } else {

                // The user fields come from the data object inside the response, not from its top
                // level.
                JSONObject result = json.optJSONObject("data");

                // 用户信息
                UserInfo user = new UserInfo(result);

                // Started on its own and not awaited. Login continues without its result.
                TokenSyncTask tokenSyncTask = new TokenSyncTask();
                tokenSyncTask.execute();

                // 神策数据登录 userId
                SensorsDataAPI.sharedInstance(context).login(user.userId);
                user.flag = 1;
                // 记录用户登录session信息
                SharedPreferences.Editor userEditor = PrefsHolder.userPrefs.edit();
                // These keys form the session that clearSession wipes on logout. mobile_bind is
                // set to 1 because login here is done through a mobile number.
                userEditor.putString("user_id", user.userId);
                userEditor.putString("user_nick", user.nick);
                userEditor.putString("user_avatar", user.avatar);
                userEditor.putString("user_email", user.email);
                userEditor.putString("user_token", user.token);
                userEditor.putString("user_mobile", user.mobile);
                userEditor.putInt("mobile_bind", 1);
                userEditor.putInt("is_user_profile_complete", user.profileComplete);
                userEditor.apply();

                // Sent through LocalBroadcastManager on the application context, so only receivers
                // inside this app registered for this action are notified.
                Intent intent = new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

                // Every branch below starts a new activity and then finishes this one, which
                // closes the login screen.
                final Activity thiz = (Activity) context;
                final String openType = result.optString("open_type");

                // 如果是注册，则跳转到完善信息页面
                if ("reg".equals(openType)) {

                    // New registrations always go to the profile completion page, flagged with
                    // is_new_user, without setting RESULT_OK and without checking profileComplete.
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_new_user", 1);
                    intent = new Intent(context, UserRegisterPerfectActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {

                    // RESULT_OK is set only for existing accounts, for the activity that started
                    // this one for result.
                    thiz.setResult(Activity.RESULT_OK);

                    // 判断用户信息是否完善
                    if (user.profileComplete == 0) {

                        // 根据需要判断是否需要完善信息
                        boolean completeFlg = PrefsHolder.appPrefs.getBoolean("user_complete_popups_flg", false);
                        // A missing timestamp reads as 0, so the elapsed time is huge and the
                        // completion page is shown.
                        long lastCompleteTime = PrefsHolder.settingPrefs.getLong("user_setting_user_perfect", 0);
                        long now = new Date().getTime();
                        // 604800000 ms is 7 days. The home tab is chosen only when the popup flag
                        // is on and the last prompt is less than 7 days old. For example, flag on
                        // with a prompt 3 days ago goes home. Flag off always leads to the
                        // completion page.
                        if (completeFlg && (now - lastCompleteTime < 604800000L)) {

                            // 跳转到主页
                            intent = new Intent(context, MainTabActivity.class);
                            context.startActivity(intent);

                        } else {

                            // 记录调整完善信息页面时间
                            SharedPreferences.Editor perfectEditor = PrefsHolder.settingPrefs.edit();
                            // Refreshing the timestamp starts a new 7-day window before the next
                            // prompt.
                            perfectEditor.putLong("user_setting_user_perfect", System.currentTimeMillis());
                            perfectEditor.apply();

                            // 跳转到完善信息页面
                            intent = new Intent(context, UserRegisterPerfectActivity.class);
                            context.startActivity(intent);
                        }
                    } else {

                        // 跳转到首页
                        intent = new Intent(context, MainTabActivity.class);
                        context.startActivity(intent);
                    }
                }

                // 关闭登录界面
                thiz.finish();
            }
        } catch (Exception e) {

            Log.e("UseOneClickLoginTask", e.toString());
            b_2.c(e.toString());
        }
    }

    @Override
    protected String doInBackground(Object... arg0) {

        String result = null;
        try {

            // Any exception is stored in error and read on the UI thread, where it stops
            // processing before any state is written.
            result = UserApi.oneClickLogin(mobile, accessToken, openId, sourceTag);
        } catch (Exception e) {

            error = e;
        }
        return result;
    }
}
