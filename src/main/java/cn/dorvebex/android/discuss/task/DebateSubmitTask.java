/*
 * Sends a ResourceItem to the server as an AsyncTask. onPreExecute checks the network, disables
 * the view and reads the saved token; doInBackground calls UserApi.addCollect with that token and
 * the item; onPostExecute re-enables the view, shows any exception or err_msg, and otherwise
 * passes the parsed reply to the listener. The loggedIn flag set first gates both later steps.
 */
package cn.dorvebex.android.discuss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

public class DebateSubmitTask extends AsyncTask<Object, Integer, String> {

    private boolean loggedIn = false;

    private TaskSuccessListener listener;

    private Context context;

    private View view;

    private Exception error;

    private String token;

    /**
     * Passed as is to UserApi.addCollect.
     */
    private ResourceItem request;

    public DebateSubmitTask(Context context, View view, ResourceItem request
            , AppDao appDao, TaskSuccessListener listener) {

        this.context = context;
        this.view = view;
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a network the view was never disabled, so the early return leaves it unchanged.
        if (!loggedIn) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            return;
        }

        // Re-enabled before the error checks, so each outcome after a request restores the view.
        if (view != null) {
            view.setEnabled(true);
        }

        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }
        // A null result makes the JSONObject constructor throw, which ends in a toast with the
        // exception message.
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
                // A thrown exception is kept in error for onPostExecute to show on the UI thread.
                result = UserApi.addCollect(token, request);
            }
        } catch (Exception e) {
            this.error = e;
        }

        return result;
    }
}
