/*
 * Background request that checks a mobile number against the server via UserApi.checkRegMobile.
 * The network state is sampled on the UI thread before the work runs. The background step skips
 * the request when there is no connection, and the result step shows a toast and calls the
 * listener, with null as the argument, for any non-empty response.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * 手机号检测
 */
public class NetworkCheckTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private String url;
    private TaskSuccessListener listener;

    private boolean networkAvailable = false;
    private Exception error;

    public NetworkCheckTask(Context context, String url, TaskSuccessListener listener) {

        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    /**
     * AsyncTask runs this before doInBackground, so the flag is set by the time the background
     * thread reads it. A network type of 0 counts as no connection.
     */
    @Override
    protected void onPreExecute() {

        // 网络连接检测
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected void onPostExecute(String response) {
        // The no-network case returns before the listener is called, as do the error and
        // empty-response cases below.
        if (!networkAvailable) {

            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            return;
        }

        if (error != null) {

            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }

        // An empty response ends silently, with no toast and no listener call.
        if (TextUtils.isEmpty(response)) {

            return;
        }

        try {

            JSONObject json = new JSONObject(response);
            String errorMessage = json.optString("err_msg");

            if (!TextUtils.isEmpty(errorMessage)) {

                ToastUtil.showToast(context, errorMessage);
            }
        } catch (Exception e) {

            ToastUtil.showToast(context, e.getMessage());
        }

        // The listener is still called after an err_msg toast or a parse failure, and it always
        // receives null rather than the parsed JSON.
        if (listener != null) {

            listener.onTaskSuccessListener(null);
        }
    }

    @Override
    protected String doInBackground(String... arg0) {

        String result = null;
        try {

            // With no network the result stays null. onPostExecute then returns early on the
            // networkAvailable check.
            if (networkAvailable) {

                result = UserApi.checkRegMobile(url);
            }
        } catch (Exception e) {

            error = e;
        }
        return result;
    }
}
