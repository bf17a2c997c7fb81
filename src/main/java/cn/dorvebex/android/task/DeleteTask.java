/*
 * Runs a share-activity check request for one item in the background and hands the parsed JSON
 * reply to a listener. onPreExecute records on the UI thread whether any network is present.
 * doInBackground calls UserApi.checkShareActivity only when it is. onPostExecute then sorts the
 * outcome into no network, a thrown exception, an empty reply, an err_msg business error, or
 * success. Every failure is only logged and never shown to the user.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/**
 * 检查用户分享行为
 *
 */
public class DeleteTask extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.m.d.b";
    private Context context;
    private Exception error;
    private TaskSuccessListener listener;

    private String token;
    private String itemKey;
    private long itemId;

    /**
     * Written in onPreExecute and read by the other two callbacks; AsyncTask runs them in that
     * order, so the background read sees the value set on the UI thread.
     */
    private boolean networkAvailable = false;


    public DeleteTask(Context context, String token, String itemKey, long itemId, TaskSuccessListener listener) {
        this.context = context;
        this.token = token;
        this.itemKey = itemKey;
        this.itemId = itemId;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no network the background call was skipped, so result is null and nothing happens.
        if (!networkAvailable) {
            // 网络不可用
        } else if (error != null) {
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
                    // 业务错误，记录错误日志
                    Log.e(TAG, errMsg);
                } else {
                    if (listener != null) {
                        listener.onTaskSuccessListener(jsonObject);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // 获取网络连接类型
        networkAvailable =
                NetworkUtil.getNetworkType(context) != 0;
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = UserApi.checkShareActivity(token, itemKey, itemId);
            }
        } catch (Exception e) {
            // The exception is kept rather than rethrown so onPostExecute, on the UI thread, can
            // log it; result stays null.
            error = e;
        }
        return result;
    }
}
