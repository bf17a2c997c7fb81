/*
 * Asks the server for the current user's certification status in the background. On the main
 * thread, it gives the parsed response to the listener when the response carries no err_msg.
 */
package u2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 查询当前用户的认证状态（data.is_certify：Y已认证，N未认证，W认证中），成功时把结果交给listener
 */
public class CertifyTask extends AsyncTask<Object, Integer, String> {

    private final Context context;
    private final TaskSuccessListener listener;
    private Exception error;

    public CertifyTask(Context context, TaskSuccessListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object... args) {
        try {
            // A missing user_id becomes 0, and a non-numeric one throws and is stored in error.
            // Unlike the push tasks, there is no network check first.
            return UserApi.getCertifyStatus(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null || TextUtils.isEmpty(result)) {
            // Errors and empty replies are only logged, and the listener is not called.
            Log.e("CertifyTask", String.valueOf(error));
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A null listener is allowed, in which case the response is parsed and discarded. A
            // response with an err_msg is dropped without a log.
            if (TextUtils.isEmpty(json.optString("err_msg")) && listener != null) {
                listener.onTaskSuccessListener(json);
            }
        } catch (Exception e) {
            Log.e("CertifyTask", e.toString());
        }
    }
}
