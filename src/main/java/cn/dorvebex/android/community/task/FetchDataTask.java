/*
 * Runs one like-status change request off the UI thread and hands the parsed JSON reply to a
 * listener. onPreExecute checks the network once and, if it is available, disables the action view
 * and reads the stored token. doInBackground calls the API only when that flag is set, and keeps
 * any thrown exception in error. onPostExecute re-enables the view and ends in one of four ways: a
 * no-network toast, the exception's message, a server err_msg toast, or the listener call.
 */
package cn.dorvebex.android.community.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

public class FetchDataTask extends AsyncTask<Object, Integer, String> {
    /**
     * Set once in onPreExecute and read by both later steps, so a network change during the
     * request does not change the path taken.
     */
    private boolean networkAvailable = false;
    private String userToken;
    private TaskSuccessListener listener;
    /**
     * loadingView starts as null and nothing here assigns it, so the show and hide steps below are
     * skipped while it stays null.
     */
    private View actionView, loadingView = null;
    private Context context;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute; AsyncTask runs
     * them in that order and makes the value visible, so no locking is used.
     */
    private Exception error;
    private int type, id;
    private String param;

    public FetchDataTask(Context context, View actionView, int type, String param , int id, TaskSuccessListener listener) {
        this.context = context;
        this.actionView = actionView;
        this.type = type;
        this.param = param;
        this.id = id;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // check network
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;

        if (networkAvailable) {
            if(actionView != null) {
                actionView.setEnabled(false);
            }
            if(loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // 获取用户登录 token，并保存至 userToken 变量
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Returns before the view restore, because the views are only changed when the network was
        // available.
        if (!networkAvailable) {
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", cn.dorvebex.android.common.util.error.MessageType.NET);
            return;
        }

        if (actionView != null) {
            actionView.setEnabled(true);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // 网络连接异常处理逻辑
        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), cn.dorvebex.android.common.util.error.MessageType.NET);
            return;
        }

        // Any parse failure, including a reply that is not a JSON object, lands in the catch below
        // and is shown as a toast with the exception's message.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString returns an empty string when the key is missing, so only a non-empty
            // err_msg counts as a server error.
            String err_msg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(err_msg)) {
                ToastUtil.showToast(context, err_msg);
                return;
            }
            // Json 解析成功 ，返回到 listener 中
            if (listener != null) {
                listener.onTaskSuccessListener(jsonObject);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                // 请求数据，获取结果
                result = CommunityApi.changeLikeStatus(type, param, id);
            }
        } catch (Exception e) {
            // 出现异常，赋值给 error 变量
            error = e;
        }
        // 异步执行结果返回
        return result;
    }
}
