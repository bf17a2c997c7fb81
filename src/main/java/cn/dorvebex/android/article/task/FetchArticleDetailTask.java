/*
 * Runs one background request through PayGuideApi.getGuideChoose and hands the parsed JSON reply
 * to a listener. onPreExecute, on the UI thread, records whether any network is available and
 * reads the stored user id. doInBackground makes the call only when a network is available.
 * onPostExecute then either does nothing (no network), toasts a caught exception, or parses the
 * reply.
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
 * 文献详情查询
 *
 */
public class FetchArticleDetailTask extends AsyncTask<Object, Integer, String> {
	private Context context;
	private long userId;
	private long articleId;
	private int type;
	private boolean networkAvailable = false;
	private Exception error;

	private TaskSuccessListener listener;

	public FetchArticleDetailTask(Context context, long articleId, int type, TaskSuccessListener listener) {
		this.context = context;
		this.articleId = articleId;
		this.type = type;
		this.listener = listener;
	}

	@Override
	public void onPostExecute(String data) {

		// With no network nothing is shown and the listener is not called.
		if (!networkAvailable) return;
		if (error != null) {
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}

		try {
			JSONObject json = new JSONObject(data);
			// With a listener the whole JSON object goes to it, error_msg included; only without
			// one is error_msg shown as a toast.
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
		// A missing user_id is read as 0.
		userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String data = null;
		try {
			if (networkAvailable) {
				data = PayGuideApi.getGuideChoose(userId, articleId, type);
			}
		} catch (Exception e) {
			error = e;
		}
		return data;
	}
}
