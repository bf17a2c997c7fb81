/*
 * Checks in the background with PayGuideApi.checkDownload for the stored user and the given
 * article id and type, and delivers the parsed JSON reply to a listener. The three AsyncTask steps
 * share networkAvailable and error. The first step sets the flag and reads the user id. The second
 * calls the API only when the flag is true and stores any exception. The third returns silently
 * without a network, toasts a stored exception, or parses and dispatches the reply.
 */
package cn.dorvebex.android.article.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.PayGuideApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * 下载检查
 *
 */
public class FetchArticleTask extends AsyncTask<Object, Integer, String> {
    private Context context;
    private long userId;
    private long articleId;
    private int type;
    /**
     * Set in onPreExecute and read by both later steps, so the request and the result handling act
     * on the same answer.
     */
    private boolean networkAvailable = false;
    private Exception error;

    private TaskSuccessListener listener;

    public FetchArticleTask(Context context, long articleId, int type, TaskSuccessListener listener) {
        this.context = context;
        this.articleId = articleId;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onPostExecute(String data) {

        // Without a network, return with neither a toast nor a listener call.
        if (!networkAvailable) return;
        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }

        try {
            // Any exception from parsing or from the listener itself is caught here, and its
            // message is shown as a toast.
            JSONObject json = new JSONObject(data);
            if (listener != null) {
                listener.onTaskSuccessListener(json);
            }
            else {
                String errorMsg = json.optString("error_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(context, errorMsg);
                }
            }
        } catch (Exception e1) {
            ToastUtil.showToast(context, e1.getMessage());
        }
    }

    @Override
    public void onPreExecute() {
        networkAvailable = NetworkUtil.getNetworkType(context)
                != 0 ? true : false;
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
    }

    @Override
    public String doInBackground(Object... arg0) {
        String data = null;
        try {
            if (networkAvailable)
                data = PayGuideApi.checkDownload(userId, articleId, type);
        } catch (Exception e) {
            error = e;
        }
        return data;
    }
}
