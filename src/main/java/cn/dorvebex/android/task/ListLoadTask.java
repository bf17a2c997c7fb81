/*
 * Fetches one page of a user's share list in the background and passes the parsed JSON to a
 * listener. onPreExecute checks the network and reads the saved user token on the UI thread.
 * doInBackground forwards the token with action, category, user id, page and extra param to
 * UserApi.getShareUrl, and onPostExecute routes the outcome. Only a missing network produces a
 * toast; exceptions, empty replies and err_msg errors are logged or dropped, and the listener is
 * not called for them.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/**
 * 请求用户分享过的活动列表数据
 */
public class ListLoadTask extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.m.d.c";
    private Context context;
    private TaskSuccessListener listener;
    private Exception error;

    private boolean networkAvailable = false;
    private String token;
    private String action;
    private long userId;
    private String category;
    /**
     * Boxed Integer, so a caller may pass null; it is handed to UserApi.getShareUrl unchanged.
     */
    private Integer page;
    private String param;


    public ListLoadTask(Context context, String action, String category, long userId, Integer page, String param, TaskSuccessListener listener) {
        super();
        this.context = context;
        this.action = action;
        this.category = category;
        this.userId = userId;
        this.page = page;
        this.param = param;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!networkAvailable) {
            // 网络不可用
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
        } else if (error != null) {
            Log.e(TAG, error.toString());
        } else {
            // 网络可用
            if (TextUtils.isEmpty(result)) {
                // An empty reply with no exception ends the task silently, with no log and no
                // listener call.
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
        if (networkAvailable) {
            // An absent token reads as an empty string rather than null before being sent.
            token =
                    PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = UserApi.getShareUrl(token, action, category, userId, page, param);
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

}
