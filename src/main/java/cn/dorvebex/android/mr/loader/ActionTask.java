/*
 * Sends a support request for one record in the background and reports the outcome on the UI
 * thread. onPreExecute disables the button and reads the saved user token, and doInBackground
 * passes the token and record id to MrApi.getMsgSupport, keeping any exception in error.
 * onPostExecute then uses error and the JSON reply to decide whether to show a toast, re-enable
 * the button or call the listener.
 */
package cn.dorvebex.android.mr.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 点赞动作
 */
public class ActionTask extends AsyncTask<Object, Integer, String> {

    private TaskSuccessListener listener;
    private Context context;
    private Exception error;
    // 用户身份验证
    private String userToken;
    // 要点赞的 id
    private long recordId;
    // 按钮
    private TextView button;

    public ActionTask(Context c, long rId, TextView av, TaskSuccessListener s) {
        context = c;
        recordId = rId;
        listener = s;
        button = av;
    }

    /**
     * On success the button stays disabled and the listener is called with null, while every
     * failure path re-enables the button. A reply with success false but no msg is treated as
     * success. An empty result with no error re-enables the button without a toast.
     */
    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            button.setEnabled(true);
        } else if (TextUtils.isEmpty(result)) {
            button.setEnabled(true);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        button.setEnabled(true);
                        return;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                button.setEnabled(true);
                return;
            }
            listener.onTaskSuccessListener(null);
        }
    }

    @Override
    protected void onPreExecute() {
        // 禁用按钮
        button.setEnabled(false);
        // When no token is saved, an empty string is sent.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = MrApi.getMsgSupport(userToken, recordId);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }


}
