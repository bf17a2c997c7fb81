/*
 * Reports a post in a group topic as an AsyncTask. onPreExecute checks the network and reads the
 * saved user id; doInBackground sends that id with the post's author, id and content, the topic's
 * group, id and title, the category id and the action to HelpApi.reportComment; onPostExecute
 * passes the parsed reply to the listener. Background errors are only logged, while err_msg and
 * parse failures are shown as toasts.
 */
package cn.dorvebex.android.discuss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.model.Topic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报评论
 */
public class GroupJoinTask extends AsyncTask<Object, Integer, String> {

    /**
     * Log tag for the Log.e calls below.
     */
    private static final String tag = "cn.dorvebex.android.k.d.c";

    private boolean loggedIn = false;

    private TaskSuccessListener listener;

    private Context context;

    private Exception error;

    /**
     * Fixed to "group" by the constructor and sent as the report type.
     */
    private String type;

    private long userId;

    private int groupCatId;

    private Topic topic;

    private Post post;

    private String action;

    /**
     * topic, topic.group, post and post.user must be non-null, because doInBackground dereferences
     * them; a NullPointerException there is caught and only logged.
     */
    public GroupJoinTask(Context context, Topic topic, Post post, int groupCatId, String action, TaskSuccessListener listener) {

        this.type = "group";
        this.context = context;
        this.topic = topic;
        this.post = post;
        this.groupCatId = groupCatId;
        this.action = action;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!loggedIn) {
            ToastUtil.showToast(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            return;
        }

        // Background errors are logged only, so the user sees no message for them.
        if (error != null) {
            Log.e(tag, error.getMessage());
            return;
        }

        // A null or empty reply ends silently.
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
            if (listener != null) {
                listener.onTaskSuccessListener(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage());
            ToastUtil.showToast(context, "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
            return;
        }


    }

    @Override
    protected void onPreExecute() {
        int networkState = NetworkUtil.getNetworkType(context);
        if (networkState != 0) {
            loggedIn = true;
            // Parsed from the saved "user_id", default "0"; a non-numeric value would throw
            // NumberFormatException on the UI thread.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } else {
            loggedIn = false;
        }
    }

    @Override
    protected String doInBackground(Object... params) {

        String result = null;
        try {
            if (loggedIn) {
                // The reporting user comes first, then the post author, so the two ids must not be
                // swapped.
                result = HelpApi.reportComment(userId, post.user.userId, type, post.postId,
                        post.content, topic.group.groupId, topic.topicId, topic.title, groupCatId, action);
            }

        } catch (Exception e) {
            this.error = e;
        }

        return result;
    }

}
