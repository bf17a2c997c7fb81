/*
 * Fetches the current user's push-notification switches in the background and hands them to a
 * listener as MessagePush objects. doInBackground makes the request and keeps any exception in
 * error. onPostExecute checks error and the response, and it calls the listener only when both are
 * clean.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.account.model.MessagePush;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取当前用户的消息推送开关列表（data_list）
 */
public class LoadMessagePushTask extends AsyncTask<Object, Integer, String> {

    public interface Listener {
        void onTaskSuccessListener(ArrayList<MessagePush> msgPush);
    }

    private final Context context;
    private final Listener listener;
    /**
     * Set by doInBackground and read by onPostExecute.
     */
    private Exception error;

    public LoadMessagePushTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // Network type 0 counts as offline, so null is returned with no error set;
            // onPostExecute then logs "null" and drops the result.
            if (NetworkUtil.getNetworkType(context) != 0) {
                // A missing user_id falls back to "0", so the request goes out for user 0. A
                // non-numeric value throws NumberFormatException, which is stored in error.
                long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                return UserApi.getInfoTypeEnableList(userId);
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null || TextUtils.isEmpty(result)) {
            Log.w("LoadMessagePushTask", String.valueOf(error));
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                Log.w("LoadMessagePushTask", json.optString("err_msg"));
                return;
            }
            ArrayList<MessagePush> list = new ArrayList<>();
            JSONArray array = json.optJSONArray("data_list");
            // A missing data_list gives an empty list, which is still passed to the listener.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new MessagePush(array.optJSONObject(i)));
            }
            listener.onTaskSuccessListener(list);
        } catch (Exception e) {
            Log.w("LoadMessagePushTask", e);
        }
    }
}
