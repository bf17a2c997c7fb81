/*
 * Sends a cancel-follow request for a record and reports the result on the UI thread. onPreExecute
 * reads the saved user token and disables anchorView, and doInBackground calls
 * MrApi.cancelAttention with the token and record id, keeping any exception in error.
 * onPostExecute maps the error, an empty reply or the JSON to a toast or a listener call.
 */
package cn.dorvebex.android.mr.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

/**
 * 取消关注动作
 */
public class ConfirmTask extends AsyncTask<Object, Integer, String> {

    private TaskSuccessListener listener;

    private Context context;

    private Exception error;

    private String userToken;

    private long recordId;

    private View anchorView;

    public ConfirmTask(Context c, long rId, View av, TaskSuccessListener s) {
        listener = s;
        context = c;
        recordId = rId;
        anchorView = av;
    }

    /**
     * Every failure re-enables anchorView and shows the exception message, the server's msg or a
     * fixed network-error text, while success leaves it disabled and calls the listener with null.
     * A reply with success false but an empty msg counts as success. A listener exception inside
     * the try also ends in the network-error toast.
     */
    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            anchorView.setEnabled(true);
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(result)) {
            anchorView.setEnabled(true);
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (!json.optBoolean("success")) {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        anchorView.setEnabled(true);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                listener.onTaskSuccessListener(null);
            } catch (Exception e) {
                anchorView.setEnabled(true);
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        anchorView.setEnabled(false);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = MrApi.cancelAttention(userToken, recordId);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

}
