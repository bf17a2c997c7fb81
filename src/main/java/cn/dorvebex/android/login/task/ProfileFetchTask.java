/*
 * Fetches quick-login profile data for the identifier passed as the first execute() argument and
 * posts it to the caller's Handler. Failures, server err_msg values and parse errors are only
 * logged. A message with what 1 and a UserInfo as obj is sent only when the profile has both a
 * nick name and an avatar, so the handler never receives a partial profile.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.branch.model.UserInfo;

import org.json.JSONObject;

public class ProfileFetchTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = "i";
    private Exception error;
    private Handler handler;

    public ProfileFetchTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            // strings[0] must be passed to execute(); with no arguments the index error is kept in
            // error and only logged.
            result = AuthApi.quickLoginInfo(strings[0]);
            return result;
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            Log.d(TAG, error.toString());
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String msg = json.optString("err_msg");
            if (!TextUtils.isEmpty(msg)) {
                msg = json.getString("err_msg");
                Log.d(TAG, msg);
            } else {
                JSONObject data = json.optJSONObject("data");
                UserInfo userInfo = new UserInfo(data);
                if (!TextUtils.isEmpty(userInfo.nick) && !TextUtils.isEmpty(userInfo.avatar)) {
                    Message msgObj = handler.obtainMessage();
                    msgObj.obj = userInfo;
                    msgObj.what = 1;
                    handler.sendMessage(msgObj);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
