/*
 * Sends a vote on a comment as an AsyncTask. onPreExecute checks the network, disables the view
 * and reads the saved token on the UI thread, doInBackground calls UserApi.deleteCollectByLong,
 * and onPostExecute re-enables the view, then shows an error or passes the parsed reply to the
 * listener. The loggedIn flag from the first step gates the other two, and error carries a
 * background exception to the UI thread.
 */
package cn.dorvebex.android.discuss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 *
 * 讨论圈对评论赞或取消赞
 */
public class CommentVoteTask extends AsyncTask<Object, Integer, String> {

    /**
     * Set only from the network check in onPreExecute; no login state is checked.
     */
    private boolean loggedIn = false;

    private TaskSuccessListener listener;

    private Context context;

    private View view;

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders the two, so no
     * locking is needed.
     */
    private Exception error;

    private String token;

    private int voteType;
    private int position;
    private long commentId;

    public CommentVoteTask(Context context, View view, int voteType, int position, long commentId
            , TaskSuccessListener listener) {
        this.context = context;
        this.view = view;
        this.voteType = voteType;
        this.position = position;
        this.commentId = commentId;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a network the view was never disabled, so returning early leaves it as it was.
        if (!loggedIn) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            return;
        }

        // The view is re-enabled before the error checks, so every path after a network call
        // leaves it clickable.
        if (view != null) {
            view.setEnabled(true);
        }

        if (error != null) {
            ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
            return;
        }
        try {
            // A null or non-JSON result makes this constructor throw, and the catch shows the
            // exception message as a toast.
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
            if (listener != null) {
                listener.onTaskSuccessListener(jsonObject);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        int networkState = NetworkUtil.getNetworkType(context);
        if (networkState == 0) {
            loggedIn = false;
        } else {
            loggedIn = true;

            if (view != null) {
                view.setEnabled(false);
            }

            // Defaults to "" when no token is saved.
            token = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    protected String doInBackground(Object... params) {

        String result = null;
        try {
            if (loggedIn) {
                // Any exception is stored in error instead of being thrown, so onPostExecute can
                // report it on the UI thread.
                result = UserApi.deleteCollectByLong(token, voteType, position, commentId);
            }
        } catch (Exception e) {
            this.error = e;
        }

        return result;
    }
}
