/*
 * Records the user's stance on a debate as an AsyncTask. onPreExecute checks the network, disables
 * the view and reads the saved token; doInBackground sends debateId and agreeValue through
 * ArgueApi.supportComment; onPostExecute re-enables the view and either reports an error or hands
 * the parsed reply to the listener. loggedIn, set first, decides whether the later steps act, and
 * error carries a background exception to the UI thread.
 */
package cn.dorvebex.android.discuss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

public class DebateAgreeTask extends AsyncTask<Object, Integer, String> {

    private boolean loggedIn = false;

    private TaskSuccessListener listener;

    private Context context;

    private View view;

    private Exception error;

    private String token;

    /**
     * Passed unchanged to ArgueApi.supportComment as the chosen stance.
     */
    private String agreeValue;

    private long debateId;

    public DebateAgreeTask(Context context, View view, String agreeValue
            , long debateId, TaskSuccessListener listener) {

        this.context = context;
        this.view = view;
        this.agreeValue = agreeValue;
        this.debateId = debateId;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a network the view was never disabled, so nothing needs restoring here.
        if (!loggedIn) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            return;
        }

        // Re-enabled before any check, so every later return leaves the view usable.
        if (view != null) {
            view.setEnabled(true);
        }

        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }
        // A null or empty reply ends silently, with no toast and no listener call.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
            if (listener != null) {
                listener.onTaskSuccessListener(jsonObject);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        int networkState = NetworkUtil.getNetworkType(context);
        if (networkState == 0) {
            loggedIn = false;
        } else {
            loggedIn = true;

            if (view != null) {
                view.setEnabled(false);
            }

            // Defaults to "" when no token is saved.
            token = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    protected String doInBackground(Object... params) {

        String result = null;
        try {
            if (loggedIn) {
                // Exceptions are kept in error and shown as a toast by onPostExecute.
                result = ArgueApi.supportComment(token, debateId, agreeValue);
            }
        } catch (Exception e) {
            this.error = e;
        }

        return result;
    }

}
