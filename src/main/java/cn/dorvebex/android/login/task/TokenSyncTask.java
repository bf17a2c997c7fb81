/*
 * Reports the saved user token to the server in the background when one exists and ignores the
 * outcome; failures are only printed.
 */
package cn.dorvebex.android.login.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.common.util.PrefsHolder;

public class TokenSyncTask extends AsyncTask<Object, Integer, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        try {
            String token = PrefsHolder.userPrefs.getString("user_token", "");
            // An absent or empty token sends no request.
            if (!TextUtils.isEmpty(token)) {
                AuthApi.userAccess(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
