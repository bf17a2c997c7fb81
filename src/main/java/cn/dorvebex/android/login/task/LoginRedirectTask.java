/*
 * Runs at app start-up to fetch the user's initial settings, store them, and then leave the
 * launching activity for the next screen. doInBackground reads the saved token and the app version
 * name and calls the server. onPostExecute stores four flags in app preferences and picks the next
 * screen: the login screen when there is no token, the profile completion screen when the server
 * asks for it (at most once per seven days), and otherwise the main tab. The activity is held
 * through a weak reference, so a collected or finishing activity ends the task without any
 * navigation.
 */
package cn.dorvebex.android.login.task;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.account.activity.UserRegisterPerfectActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONObject;

public class LoginRedirectTask extends AsyncTask<Object, Integer, String> {
    private static final String TAG = "cn.dorvebex.android.a.c.h";
    private WeakReference<Activity> activityRef;
    private boolean networkAvailable = false;
    private String token;
    private Exception error;

    public LoginRedirectTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPostExecute(String result) {
        Activity activity = activityRef.get();
        // Nothing is started if the activity is gone or finishing, because starting a screen from
        // it and finishing it would then act on a screen that is no longer in use.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = null;
        // An empty result, from no network or a failed request, skips straight to the main tab.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String msg = json.optString("err_msg");
                if (TextUtils.isEmpty(msg)) {
                    JSONObject data = json.optJSONObject("data");
                    boolean skipLoginFlg = false;
                    boolean certifyPopupsFlg = false;
                    boolean completePopupsFlg = false;
                    String skipLogin = data.optString("btn_skip_login");
                    // Missing keys read as empty strings, so both skip buttons count as shown
                    // unless the server sends exactly "hide", while the popup flag is set only by
                    // exactly "show".
                    if (!"hide".equals(skipLogin)) {
                        skipLoginFlg = true;
                    }
                    String certifySkip = data.optString("btn_skip_complete");
                    if (!"hide".equals(certifySkip)) {
                        certifyPopupsFlg = true;
                    }
                    String completePopups = data.optString("complete_popups_flg");
                    if ("show".equals(completePopups)) {
                        completePopupsFlg = true;
                    }
                    boolean isFirstLogin = data.optBoolean("complete_user_flg");
                    // 检查完毕后保存数据
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putBoolean("user_skip_login_flg", skipLoginFlg);
                    editor.putBoolean("user_skip_complete_flg", certifyPopupsFlg);
                    editor.putBoolean("user_complete_popups_flg", completePopupsFlg);
                    editor.putBoolean("user_complete_flg", isFirstLogin);
                    editor.apply();
                    // 弹出登陆框
                    if (TextUtils.isEmpty(token)) {
                        if (!TextUtils.isEmpty(token)) {
                            return;
                        }
                        intent = LoginHelper.loginIntent(activity, "app_loading", "", null, null,false);
                        // A null login intent ends the method without starting any screen or
                        // finishing the activity.
                        if (intent == null) {
                            return;
                        }
                    } else {
                        long last = PrefsHolder.settingPrefs.getLong("user_setting_user_perfect", 0);
                        // Seven days is 604,800,000 ms. With no stored time the default 0 makes
                        // the difference the whole current epoch time, so the first eligible
                        // launch always shows the screen. The time stored just below then blocks
                        // the screen until another week has passed.
                        if (completePopupsFlg && new Date().getTime() - last >= 7 * 24 * 60 * 60 * 1000) {
                            if (completePopupsFlg) {
                                SharedPreferences.Editor editor1 = PrefsHolder.settingPrefs.edit();
                                editor1.putLong("user_setting_user_perfect", System.currentTimeMillis());
                                editor1.apply();
                                intent = new Intent(activity, UserRegisterPerfectActivity.class);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // Reached when no other screen was chosen, including after the parse errors caught above,
        // so the task always leaves for the main tab in that case.
        if (intent == null) {
            intent = new Intent(activity, MainTabActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPreExecute() {
        Activity activity = activityRef.get();
        networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
    }

    @Override
    public String doInBackground(Object... params) {
        String result = null;
        try {
            if (this.networkAvailable) {
                //取得当前登陆用户的token
                token = PrefsHolder.userPrefs.getString("user_token", "");
                Activity activity = activityRef.get();
                String appVersion = AppUtils.getVersionName(activity.getApplicationContext());
                return UserApi.getUserInitial(token, appVersion);
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

}
