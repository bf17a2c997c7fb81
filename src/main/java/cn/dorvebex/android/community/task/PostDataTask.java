/*
 * Submits one request carrying the caller's body, type and id off the UI thread and hands the
 * parsed JSON reply to a listener. onPreExecute checks the network once and, if it is available,
 * disables the action view, shows the loading view and reads the stored token. doInBackground
 * sends that token with the request and keeps any exception in error. onPostExecute restores the
 * views, then shows a toast or calls the listener. setLoadingView takes effect only if it is
 * called before execute.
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

public class PostDataTask extends AsyncTask<Object, Integer, String> {
    private boolean networkAvailable = false;
    /**
     * Read on the UI thread in onPreExecute and sent by doInBackground; it is only read when the
     * network is available, which is also the only case in which a request is made.
     */
    private String userToken;
    private TaskSuccessListener listener;
    private View actionView, loadingView = null;
    private Context context;
    private Exception error;
    private String requestBody;
    // 任务请求类型
    private int type, id;

    public PostDataTask(Context context, View actionView, String requestBody, int type, int id, TaskSuccessListener listener) {
        this.actionView = actionView;
        this.requestBody = requestBody;
        this.context = context;
        this.type = type;
        this.id = id;
        this.listener = listener;
    }

    /**
     * The view set here is shown in onPreExecute and hidden again in onPostExecute. A null view is
     * skipped in both places.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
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

        try {
            // Parse failures are caught below and shown as a toast with the exception's message.
            JSONObject jsonObject = new JSONObject(result);
            String err_msg = jsonObject.optString("err_msg");
            // optString returns an empty string for a missing key, so only a non-empty err_msg
            // stops the listener call.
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
                // 提交数据，获取结果
                result = CommunityApi.attention(type, id, userToken, requestBody);
            }
        } catch (Exception e) {
            // 出现异常，赋值给 error 变量
            error = e;
        }
        // 异步执行结果返回
        return result;
    }
}
