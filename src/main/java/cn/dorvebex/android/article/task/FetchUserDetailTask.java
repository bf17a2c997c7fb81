/*
 * Calls GuidelineApi.downloadCoupon in the background with the stored user_token plus the user id
 * and sub type given to the constructor, then passes the parsed JSON reply to a listener. Network
 * availability is checked once in onPreExecute; without a network the call is skipped and nothing
 * is shown. A caught exception is toasted as a network message, and without a listener the reply's
 * err_msg is toasted if it is present.
 */
package cn.dorvebex.android.article.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * 下载券请求
 *
 */
public class FetchUserDetailTask extends AsyncTask<Object, Integer, String> {
	private Context context;
	private boolean networkAvailable = false;
	private Exception error;

	private TaskSuccessListener listener;

	/**
	 * Taken from the constructor's id argument, not from stored preferences.
	 */
	private long userId;
	private int subType;

	public FetchUserDetailTask(Context context, long id, int subType, TaskSuccessListener listener) {
		this.context = context;
		this.userId = id;
		this.subType = subType;
		this.listener = listener;
	}

	@Override
	public void onPostExecute(String data) {

		if (!networkAvailable) return;
		if (error != null) {
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}

		try {
			JSONObject json = new JSONObject(data);
			if (listener != null) {
				listener.onTaskSuccessListener(json);
			}
			else {
				// This task reads the key err_msg, while the other tasks here read error_msg.
				String errorMsg = json.optString("err_msg");
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastUtil.showToast(context, errorMsg);
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, e.getMessage());
		}
	}

	@Override
	public void onPreExecute() {
		networkAvailable = NetworkUtil.getNetworkType(context)
				!= 0 ? true : false;
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String data = null;
		try {
			if (networkAvailable) {
				// A missing token is sent as an empty string.
				String token = PrefsHolder.userPrefs.getString("user_token", "");
				data = GuidelineApi.downloadCoupon(token, userId, subType);
			}
		} catch (Exception e) {
			error = e;
		}
		return data;
	}
}
