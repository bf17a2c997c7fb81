/*
 * Submits a user's certification data for checking, disabling the triggering view and showing a
 * progress dialog while the request runs. onPreExecute decides once whether the network is
 * available, and that flag gates the request in doInBackground and picks the branch in
 * onPostExecute. On the online path, onPostExecute re-enables the view, dismisses the dialog, and
 * then either shows a toast or passes the parsed JSON to the callback. The steps rely on
 * AsyncTask's order, since onPostExecute uses the dialog that onPreExecute created.
 */
package task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * 提交认证资料检查；提交期间禁用按钮并显示进度框，解析后的结果交给回调
 */
public class UserCertifySubmitTask extends AsyncTask<Object, Integer, String> {
    /**
     * Set once on the main thread in onPreExecute. doInBackground reads it instead of checking the
     * network again, so both sides agree on which path was taken.
     */
    private boolean networkAvailable = false;
    private Exception error;
    private Context context;
    private View view;
    private DorvebexUser user;
    private int errorCount;
    private String certifyFrom;
    private int certifyType;
    private TaskSuccessListener callback;
    private Dialog progressDialog;

    public UserCertifySubmitTask(Context context, View view, DorvebexUser user, int errorCount, String certifyFrom, int certifyType, TaskSuccessListener callback) {
        this.context = context;
        this.view = view;
        this.user = user;
        this.errorCount = errorCount;
        this.certifyFrom = certifyFrom;
        this.certifyType = certifyType;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Offline, the view stays enabled and no dialog is created, which is why onPostExecute
        // returns before touching either.
        networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        if (networkAvailable) {
            view.setEnabled(false);
            progressDialog = DialogUtils.createProgressDialog(context, "提交中");
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            if (networkAvailable) {
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                return AccountApi.checkOtherUserInfo(token, user, errorCount, certifyFrom, certifyType);
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // On this path progressDialog is still null, so only a toast is shown.
        if (!networkAvailable) {
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            return;
        }
        view.setEnabled(true);
        progressDialog.dismiss();
        if (error != null) {
            // An exception from the request is shown by its message.
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
        } else if (TextUtils.isEmpty(result)) {
            ToastUtil.showToast(context, "网络异常", MessageType.NET);
        } else {
            try {
                // A response that is not valid JSON throws here and becomes a toast instead of
                // reaching the callback. An err_msg inside valid JSON is left for the callback to
                // handle.
                callback.onTaskSuccessListener(new JSONObject(result));
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
            }
        }
    }
}
