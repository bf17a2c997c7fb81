/*
 * Deletes one comment by id through CmsApi.deleteComment and tells the user how it went.
 * onPreExecute checks the network, reads the saved user token and disables the action view for the
 * life of the request. doInBackground issues the call. onPostExecute re-enables the view, then
 * shows an error, the server's success message or a default one, and notifies the listener with
 * null only on success.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFavoriteTask extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.m.d.d";
    private Context context;
    private long itemId;
    private View actionView;
    private TaskSuccessListener listener;
    private Exception error;

    private boolean networkAvailable = false;
    /**
     * Read from user preferences in onPreExecute only when the network is present; an absent token
     * becomes an empty string.
     */
    private String token;


    public RemoveFavoriteTask(Context context, View actionView, long itemId, TaskSuccessListener listener) {
        this.context = context;
        this.itemId = itemId;
        this.actionView = actionView;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!networkAvailable) {
            // 网络不可用
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", 0);
        } else {
            if (actionView != null) {
                actionView.setEnabled(true);
            }

            // A thrown exception is only logged; the user gets no toast and the listener is not
            // called.
            if (error != null) {
                Log.e(TAG, error.toString());
            } else {
                // 网络可用
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // 返回JSONObject对象
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        // 业务错误，提示错误信息
                        ToastUtil.showToast(context, errMsg);
                        return;
                    }

                    String successMsg = jsonObject.optString("success_msg");
                    // An empty or missing success_msg falls back to the fixed default text, so a
                    // reply of {} still shows a toast and reaches the listener.
                    if (TextUtils.isEmpty(successMsg)) {
                        successMsg = "删除成功";
                    }
                    ToastUtil.showToast(context, successMsg);
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                    ToastUtil.showToast(context, "网络异常", MessageType.NET);
                    return;
                }
                // Reached only after a parse without err_msg, since every failure path above
                // returns first.
                if (listener != null) {
                    listener.onTaskSuccessListener(null);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // 获取网络连接类型
        networkAvailable =
                NetworkUtil.getNetworkType(context) != 0;
        if (networkAvailable) {
            token = PrefsHolder.userPrefs.getString("user_token", "");

            if (actionView != null) {
                actionView.setEnabled(false);
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = CmsApi.deleteComment(token, itemId);
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

}
