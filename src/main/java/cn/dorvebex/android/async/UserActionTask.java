/*
 * Sends one user action record to the server in the background through PromotionApi.addLog. The
 * user id is read from preferences when the task is built. The action type and two string
 * parameters are given by the caller. The reply is not used, and a failure is only logged.
 */
package cn.dorvebex.android.async;

import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.common.util.PrefsHolder;

public class UserActionTask extends AsyncTask<Object, Integer, String> {

    private static final String LOG_TAG = "cn.dorvebex.android.u.a";

    private Exception error;
    private long userId;
    private int actionType;
    private String param1;
    private String param2;

    public UserActionTask(int actionType, String param1, String param2) {
        this.actionType = actionType;
        this.param1 = param1;
        this.param2 = param2;

        // A missing id falls back to "0", so the record goes out with user id 0. A stored value
        // that is not a number makes Long.parseLong throw here, in the constructor.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
    }

    @Override
    protected String doInBackground(Object[] params) {
        String data = null;
        try {
            data = PromotionApi.addLog(userId, actionType, param1, param2);
        } catch (Exception e) {
            error = e;
        }
        return data;
    }

    @Override
    protected void onPostExecute(String data) {
        // Errors are logged only, so the caller gets no sign of failure.
        if (error != null) {
            Log.e(LOG_TAG, error.toString());
        }
    }
}
