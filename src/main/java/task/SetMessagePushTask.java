/*
 * Sends one on/off change of a named push switch for the current user in the background, then
 * reports the new state to a listener. The boolean becomes flag 1 or 0 in the constructor, is sent
 * as is, and is echoed to the listener only when the response has no err_msg.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 打开或关闭当前用户的一个消息推送开关
 */
public class SetMessagePushTask extends AsyncTask<Object, Integer, String> {

    public interface Listener {
        void onTaskSuccessListener(int flag);
    }

    private final Context context;
    private final int flag;
    private final String switchKey;
    private final Listener listener;
    private Exception error;

    public SetMessagePushTask(Context context, boolean on, String switchKey, Listener listener) {
        this.context = context;
        // For example, on=true sends 1 and on=false sends 0.
        this.flag = on ? 1 : 0;
        this.switchKey = switchKey;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // With no network nothing is sent, and the listener is not called.
            if (NetworkUtil.getNetworkType(context) != 0) {
                long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                return UserApi.switchInfoType(userId, switchKey, flag);
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null || TextUtils.isEmpty(result)) {
            Log.w("SetMessagePushTask", String.valueOf(error));
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Success is judged only by an empty err_msg, and the flag passed back is the one
            // requested, not a value read from the response.
            if (TextUtils.isEmpty(json.optString("err_msg"))) {
                listener.onTaskSuccessListener(flag);
            } else {
                Log.w("SetMessagePushTask", json.optString("err_msg"));
            }
        } catch (Exception e) {
            Log.w("SetMessagePushTask", e);
        }
    }
}
