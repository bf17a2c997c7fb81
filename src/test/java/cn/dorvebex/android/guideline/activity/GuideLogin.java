package cn.dorvebex.android.guideline.activity;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/** Logs a seeded user in through the server's password login and keeps the session as the login screen does. */
public final class GuideLogin {

    private GuideLogin() {
    }

    public static void as(String uid, String password) throws Exception {
        JSONObject user = new JSONObject(AuthApi.login(uid, password, "", AppConstants.appName));
        if (!user.optString("err_msg").isEmpty()) {
            throw new AssertionError(user.optString("err_msg"));
        }
        PrefsHolder.userPrefs.edit()
                .putString("user_id", user.optString("userid"))
                .putString("user_nick", user.optString("nick"))
                .putString("user_token", user.optString("token"))
                .putInt("is_user_profile_complete", user.optInt("user_profile_complete", 1))
                .commit();
    }
}
