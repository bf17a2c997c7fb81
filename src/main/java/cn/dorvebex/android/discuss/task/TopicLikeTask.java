/*
 * Likes a post as an AsyncTask. onPreExecute checks the network, reads the saved token and user
 * id, defaults action to "likes" and disables the view; doInBackground records the action through
 * GroupApi; onPostExecute re-enables the view, logs background errors, shows err_msg or parse
 * failures, and otherwise notifies the listener. loggedIn, set in the first step, gates the later
 * two.
 */
package cn.dorvebex.android.discuss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.discuss.model.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加赞
 */
public class TopicLikeTask extends AsyncTask<Object, Integer, String> {

    /**
     * Log tag for the Log.e calls below.
     */
    private static final String tag = "cn.dorvebex.android.k.d.b";

    private boolean loggedIn = false;

    private TaskSuccessListener listener;

    private Context context;

    private TextView view;

    private Exception error;

    private String token;

    private long userId;

    private Post post;

    private String action;

    private boolean flag;

    public TopicLikeTask(Context context, TextView view, Post post, boolean flag, String action, TaskSuccessListener listener) {
        this.context = context;
        this.view = view;
        this.post = post;
        this.flag = flag;
        this.action = action;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!loggedIn) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            return;
        }

        // Re-enabled before the error checks, so every outcome after a request restores the view.
        if (view != null) {
            view.setEnabled(true);
        }

        // Background errors are only logged; the user gets no toast for them.
        if (error != null) {
            Log.e(tag, error.getMessage());
            return;
        }
        // A null or empty reply ends silently, without notifying the listener.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showToast(context, errMsg);
                return;
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            ToastUtil.showToast(context, "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
            return;
        }

        // The listener receives null rather than the reply, and only after the reply parsed
        // without an err_msg.
        if (listener != null) {
            listener.onTaskSuccessListener(null);
        }
    }

    @Override
    protected void onPreExecute() {
        int networkState = NetworkUtil.getNetworkType(context);
        if (networkState != 0) {
            loggedIn = true;
            token = PrefsHolder.userPrefs.getString("user_token", "");
            // Parsed from the saved "user_id", default "0"; a non-numeric value would throw
            // NumberFormatException on the UI thread.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            // An empty or null action becomes "likes", so doInBackground always has an action to
            // send.
            if (TextUtils.isEmpty(action)) {
                action = "likes";
            }
            if (view != null) {
                view.setEnabled(false);
            }
        } else {
            loggedIn = false;
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (loggedIn) {
                if (!TextUtils.isEmpty(action)) {
                    // Sends the literal type "topic" with the post's postId and the action.
                    result = GroupApi.addZanLog(userId, "topic", post.postId, action);
                } else {
                    result = GroupApi.addGood(token, post.postId);
                }
            }

        } catch (Exception e) {
            this.error = e;
        }

        return result;
    }

}
