/*
 * Submits a report about one comment and passes the parsed server reply to a listener.
 * onPreExecute checks the network and reads the current user id from preferences. doInBackground
 * sends that id to HelpApi.reportComment together with the comment's author, id and text, the
 * report content, the owning article's id and title, the kind and the remark. onPostExecute shows
 * err_msg or parse failures as toasts and otherwise calls the listener.
 */
package cn.dorvebex.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.model.CommentBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论举报提交
 */
public class SubmitTask extends AsyncTask<Object, Integer, String> {
    private static final String TAG = "cn.dorvebex.android.m.d.f";
    private Context context;
    private TaskSuccessListener listener;
    private Exception error;

    private boolean networkAvailable = false;
    private long userId;
    private String content;
    /**
     * Must be non-null along with item when the network is present: doInBackground dereferences
     * both, and the resulting exception is caught as the task error and only logged.
     */
    private Article ownerProfile;
    private CommentBean item;
    private int kind;
    private String remark;


    public SubmitTask(Context context, String content, Article ownerProfile, CommentBean item, int kind, String remark, TaskSuccessListener listener) {
        this.context = context;
        this.content = content;
        this.ownerProfile = ownerProfile;
        this.item = item;
        this.kind = kind;
        this.remark = remark;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!networkAvailable) {
            // 网络不可用
            ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
        } else if (error != null) {
            // An exception from the request, including one from a null ownerProfile or item, is
            // only logged; the user sees no toast.
            Log.e(TAG, error.toString());
        } else {
            // 网络可用
            if (TextUtils.isEmpty(result)) {
                // An empty reply ends the task without feedback.
                return;
            }
            try {
                // 返回JSONObject对象
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // 业务错误，提示错误信息
                    ToastUtil.showToast(context, errMsg);
                } else {
                    if (listener != null) {
                        listener.onTaskSuccessListener(jsonObject);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // 获取网络连接类型
        networkAvailable =
                NetworkUtil.getNetworkType(context) != 0;
        if (networkAvailable) {
            // A missing user_id defaults to "0", giving user id 0.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            if (networkAvailable) {
                result = HelpApi.reportComment(
                        userId,
                        item.userId,
                        content,
                        item.commentId,
                        item.content,
                        0,
                        ownerProfile.contentId,
                        ownerProfile.title,
                        kind,
                        remark);
            }
        } catch (Exception e) {
            this.error = e;
        }
        return result;
    }
}
