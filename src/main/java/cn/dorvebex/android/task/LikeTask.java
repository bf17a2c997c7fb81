/*
 * Sends a like for one comment in the background and updates the caller's count view when it
 * succeeds. onPreExecute checks the network, reads the saved user token and disables the count
 * view so it cannot be tapped again while the request runs. doInBackground calls
 * CmsApi.likeComment. onPostExecute re-enables the view, reports errors by toast or log, and on
 * success stores a liked flag keyed by the item id in user preferences. A supplied listener takes
 * over the UI update; otherwise the task bumps the count itself.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeTask extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "cn.dorvebex.android.m.d.e";
    private Context context;
    private String itemCode;
    private long itemId;
    private TextView countView;
    private TaskSuccessListener listener;
    private Exception error;

    private boolean networkAvailable = false;
    private String token;


    public LikeTask(Context context, TextView countView, String itemCode, long itemId, TaskSuccessListener listener) {
        this.context = context;
        this.itemCode = itemCode;
        this.countView = countView;
        this.itemId = itemId;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!networkAvailable) {
            // 网络不可用
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            // Returning before touching the view is consistent with onPreExecute, which only
            // disabled it when the network was present.
            return;
        }
        if (countView != null) {
            // Re-enabled before the result is checked so the view is usable again after any
            // failure; success without a listener disables it once more below.
            countView.setEnabled(true);
        }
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
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
                return;
            }

            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
            // Written on every success, whether or not a listener is set; item id 42 is stored
            // under key "42" with value "true".
            editor.putString(String.valueOf(itemId), "true");
            editor.apply();

            if (listener != null) {
                listener.onTaskSuccessListener(null);
            } else if (countView != null) {
                // Empty or non-numeric text counts as 0, so a label "7" becomes "8" while "" or
                // "abc" becomes "1".
                int count = 0;
                try {
                    if (!TextUtils.isEmpty(countView.getText())) {
                        count = Integer.parseInt(countView.getText().toString());
                    }
                } catch (Exception e) {
                    // 非数字时按0计
                }
                countView.setText(String.valueOf(count + 1));
                countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favorite_white_18dp, 0);
                countView.setEnabled(false);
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

            if (countView != null) {
                countView.setEnabled(false);
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = CmsApi.likeComment(token, itemCode, itemId);
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

}
