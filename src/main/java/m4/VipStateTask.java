/*
 * Fetches the user's "guide" VIP status in the background and stores the state and end time in
 * userPrefs. After that it notifies the listener. Any failure, or a reply with a non-empty
 * err_msg, gives null, and then nothing is saved and the listener is not called.
 */
package m4;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.VipApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 读取用户的指南会员状态，存入 userPrefs（user_guide_vip_state、user_guide_vip_end_time），成功后通知 listener
 */
public class VipStateTask extends AsyncTask<Object, Integer, JSONObject> {

    private final TaskSuccessListener listener;

    public VipStateTask(Context context, TaskSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        try {
            // When user_id is missing, the default "0" makes the request use user ID 0; a
            // non-numeric value throws, and the task ends with null.
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            JSONObject json = new JSONObject(VipApi.getVipStatus(userId, "guide"));
            // A non-empty err_msg is treated like a failure: null, with no prefs update.
            return TextUtils.isEmpty(json.optString("err_msg")) ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        // When data is missing, the stored values are state 0 and an empty end time, replacing
        // whatever was stored before.
        PrefsHolder.userPrefs.edit()
                .putInt("user_guide_vip_state", data == null ? 0 : data.optInt("state"))
                .putString("user_guide_vip_end_time", data == null ? "" : data.optString("end_time"))
                .apply();
        if (listener != null) {
            listener.onTaskSuccessListener(json);
        }
    }
}
