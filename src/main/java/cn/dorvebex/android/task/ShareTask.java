/*
 * Records a share action on the server. It signs the share details, sends them with the user token
 * through UserApi.addShareActivity, and passes the parsed JSON reply to a listener. onPreExecute
 * checks the network and, only when it is present, reads the token and computes the signature, so
 * doInBackground depends on that call order. Failures are logged; only a missing network shows a
 * toast.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/**
 * 添加用户分享行为
 *
 */
public class ShareTask extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.m.d.a";
    private Context context;
    private TaskSuccessListener listener;
    private Exception error;

    private boolean networkAvailable = false;
    private String userToken;

    private long targetId;
    private String targetName;
    private String targetUrl;
    private long timestamp;
    private int shareType;
    private String content;
    /**
     * MD5 of the name, optional URL, timestamp and share type plus a fixed suffix; computed in
     * onPreExecute and sent unchanged.
     */
    private String sign;

    public ShareTask(Context context,
                     long targetId,
                     String targetName,
                     String targetUrl,
                     long timestamp,
                     int shareType,
                     String content,
                     TaskSuccessListener listener) {
        this.context = context;
        this.targetId = targetId;
        this.targetName = targetName;
        this.targetUrl = targetUrl;
        this.timestamp = timestamp;
        this.shareType = shareType;
        this.content = content;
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
                    // The listener receives the whole reply object only when err_msg is missing or
                    // empty.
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
            userToken =
                    PrefsHolder.userPrefs.getString("user_token", "");

            // A null targetName becomes the text "null" through string concatenation; content and
            // targetId are not part of the signed text.
            String signUrl = targetName;
            // An empty or null URL is skipped, so it adds nothing to the signed text.
            if(!TextUtils.isEmpty(targetUrl)) {
                signUrl += targetUrl;
            }
            // Example: name "A", no URL, timestamp 1000 and type 2 give "A10002" before the suffix
            // is appended.
            signUrl += String.valueOf(timestamp) + String.valueOf(shareType);
            sign = CryptoUtil.md5(signUrl + "SHARE_SIGN_SALT");
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = UserApi.addShareActivity(userToken, targetId, targetName, targetUrl, timestamp, shareType, content, sign);
            }

        } catch (Exception e) {
            // Stored for onPostExecute to log; result stays null.
            error = e;
        }
        return result;
    }
}
