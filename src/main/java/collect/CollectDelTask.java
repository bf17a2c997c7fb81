/*
 * Removes one collected resource through the user API on a background thread, keyed by main type,
 * sub type and id, and reads the server's JSON reply on the main thread. The triggering button
 * stays disabled from onPreExecute until onPostExecute. The listener is called only when the reply
 * parses and its err_msg is empty.
 */
package collect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 按资源（主类型、子类型、id）取消收藏，成功后通知 listener；进行中禁用触发的按钮
 */
public class CollectDelTask extends AsyncTask<Object, Integer, String> {

    private final View button;
    private final int mainType;
    private final int subType;
    private final long resourceId;
    private final TaskSuccessListener listener;

    public CollectDelTask(Context context, View button, int mainType, int subType, long resourceId,
                          TaskSuccessListener listener) {
        this.button = button;
        this.mainType = mainType;
        this.subType = subType;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (button != null) {
            button.setEnabled(false);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // The token is read from user prefs at call time, and a missing token is sent as an
            // empty string. Any exception becomes a null result.
            return UserApi.deleteCollectByLong(PrefsHolder.userPrefs.getString("user_token", ""), mainType, subType, resourceId);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The button is re-enabled before parsing, so it comes back on failed or unreadable
        // replies too.
        if (button != null) {
            button.setEnabled(true);
        }
        try {
            // A null result from a failed request cannot be parsed, and the empty catch swallows
            // that, so the listener is not called.
            JSONObject json = new JSONObject(result);
            if (TextUtils.isEmpty(json.optString("err_msg")) && listener != null) {
                listener.onTaskSuccessListener(json);
            }
        } catch (Exception ignored) {
        }
    }
}
