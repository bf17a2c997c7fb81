/*
 * Logs in with AuthApi.login and fails at once if err_msg is not empty. It then writes the user
 * id, nick, token and profile flag to userPrefs and replaces the local branch list with the
 * branches BranchApi returns for the new token.
 */
package cn.dorvebex.android.guideline.activity;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs a seeded user in through the server's password login and keeps the session and the subscribed
 * branches as the login screen does.
 */
public final class GuideLogin {

    /**
     * Static helper only; no instances.
     */
    private GuideLogin() {
    }

    /**
     * A failed login throws AssertionError with the server's message, which fails the calling
     * test.
     */
    public static void as(String uid, String password) throws Exception {
        JSONObject user = new JSONObject(AuthApi.login(uid, password, "", AppConstants.appName));
        if (!user.optString("err_msg").isEmpty()) {
            throw new AssertionError(user.optString("err_msg"));
        }
        // commit() writes synchronously, so the session is stored before the screens that read it
        // are built. A response without user_profile_complete counts as complete (1).
        PrefsHolder.userPrefs.edit()
                .putString("user_id", user.optString("userid"))
                .putString("user_nick", user.optString("nick"))
                .putString("user_token", user.optString("token"))
                .putInt("is_user_profile_complete", user.optInt("user_profile_complete", 1))
                .commit();
        // When data_list is missing, optJSONArray returns null and the loop below saves nothing.
        JSONArray branches = new JSONObject(BranchApi.getSubscribedBranches(user.optString("token"))).optJSONArray("data_list");
        AppDao dao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The old rows are cleared first so that branches from an earlier login do not stay.
        dao.clearUserBranches();
        for (int i = 0; branches != null && i < branches.length(); i++) {
            dao.saveUserBranch(new Category(branches.getJSONObject(i)));
        }
    }
}
