/*
 * Fetches one kind of membership status for the signed-in user in the background and caches it in
 * the user preferences. The request uses the stored user_id, or 0 when none is stored. On the main
 * thread onPostExecute then saves state and end_time under keys built from kind. It calls the
 * listener only after that, so the listener can read the fresh values.
 */
package drugvip;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.VipApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 读取当前用户某一种会员（默认用药会员）的状态：data.state为1是有效会员，data.end_time为到期时间；
 * 存入user_KIND_vip_state、user_KIND_vip_end_time后通知listener
 */
public class VipStatusTask extends AsyncTask<Object, Integer, String> {

    private final TaskSuccessListener listener;
    private final String kind;

    public VipStatusTask(Context context, TaskSuccessListener listener) {
        this(context, listener, "drug");
    }

    /**
     * kind goes into both the request and the preference keys, so each kind keeps its own cached
     * values.
     */
    protected VipStatusTask(Context context, TaskSuccessListener listener, String kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    protected String doInBackground(Object... args) {
        try {
            return VipApi.getVipStatus(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")), kind);
        } catch (Exception e) {
            Log.e("VipStatusTask", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // A null result from a failed request makes this throw; the catch logs it and the
            // listener is not called.
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (!TextUtils.isEmpty(json.optString("err_msg")) || data == null) {
                return;
            }
            PrefsHolder.userPrefs.edit()
                    .putInt("user_" + kind + "_vip_state", data.optInt("state"))
                    .putString("user_" + kind + "_vip_end_time", data.optString("end_time"))
                    .apply();
            if (listener != null) {
                listener.onTaskSuccessListener(json);
            }
        } catch (Exception e) {
            Log.e("VipStatusTask", String.valueOf(e));
        }
    }
}
